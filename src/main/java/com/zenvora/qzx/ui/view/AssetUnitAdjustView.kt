/*
 * Shows an adjustment proposal: one RecyclerView lists the bean's exceptions, and a second lists
 * its solution steps. setData fills both lists. The adjust button submits the stored solutionId
 * and runs the dismiss listener. Three seconds later it requests the solution result and hides the
 * view if the status is SUCCESS. Both requests read the ExceptionBean kept by setData, so setData
 * should run before the button is pressed; otherwise a null solutionId is sent.
 */
package com.zenvora.qzx.ui.view

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.showLongToast
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.ExceptionBean
import com.zenvora.qzx.model.SolutionStep
import com.zenvora.qzx.ui.adapter.AssetUnitAdjustAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

const val BALANCE_TRANSFER = "BALANCE_TRANSFER"
const val POSITION_TRANSFER = "POSITION_TRANSFER"

class AssetUnitAdjustView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Set only by setData; confirm and queryResult read its solutionId.
     */
    private var exception: ExceptionBean? = null

    private val mAdapter by lazy { AssetUnitAdjustAdapter() }

    /**
     * Starts as a no-op, so the button works even if setOnDismissListener is never called.
     */
    private var listener = {}

    private val adjustStepAdapter by lazy { object : BaseQuickAdapter<SolutionStep, BaseViewHolder>(R.layout.item_adjust_step) {

        override fun convert(helper: BaseViewHolder, item: SolutionStep?) {
            // With a null item, the string template prints the text null inside the brackets.
            helper.setText(R.id.tv_unit_name, "【${item?.assetUnitName}】：")
            // Steps of any other type show an empty tv_position_detail.
            if (item?.type == BALANCE_TRANSFER) {
                helper.setText(R.id.tv_position_detail, item.body?.amount)
            } else if (item?.type == POSITION_TRANSFER) {
                // Looks up the instrument by id and shows its instNm with the open/close wording
                // derived from direction and offsetFlag.
                with(CategorySQLiteHelper.getCategoryWithInst(item.body?.instrumentId)) {
                    helper.setText(R.id.tv_position_detail, "${instNm}、${getOpenCloseState(item.body?.direction, item.body?.offsetFlag)}")
                }
            } else {
                helper.setText(R.id.tv_position_detail, "")
            }
        }
    } }

    init {
        View.inflate(context, R.layout.view_asset_unit_adjust, this)
        with(findViewById<RecyclerView>(R.id.rcv_view)) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        with(findViewById<RecyclerView>(R.id.rcv_view_adjust)) {
            layoutManager = LinearLayoutManager(context)
            adapter = adjustStepAdapter
        }
        // consume clicks on the content area
        findViewById<LinearLayout>(R.id.ll_content).setOnClickListener {
        }
        findViewById<SuperButton>(R.id.btn_adjust).setOnClickListener {
            confirm()
            listener()
            // The result query is timed from the click, not from the confirm response, so it may
            // run before the submission has been answered.
            it.postDelayed({
                queryResult()
            }, 3000)
        }
    }

    fun setData(exceptionBean: ExceptionBean?) {
        exception = exceptionBean
        if (exceptionBean != null) {
            // The list is changed in place: a null goes in at position 0, so the adapter gets one
            // more entry than there are exceptions. Calling setData again with the same bean adds
            // another leading null. An empty or null list is left alone, and the adapter keeps its
            // old data.
            exceptionBean.exceptions?.apply {
                if (isNotEmpty()) {
                    add(0, null)
                    mAdapter.setNewData(this)
                }
            }

            adjustStepAdapter.setNewData(exceptionBean.solutionSteps)
        }
    }

    private fun confirm() {
        RetrofitManager.model.confirmSolution(exception?.solutionId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { showLongToast("方案已提交") }
    }

    private fun queryResult() {
        RetrofitManager.model.getSolutionResult(exception?.solutionId)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy { if ("SUCCESS" == it.info.resultStatus)
                this@AssetUnitAdjustView.gone()
            }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        this.listener = listener
    }


}
