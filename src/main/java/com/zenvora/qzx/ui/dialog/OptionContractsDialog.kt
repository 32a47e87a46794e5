/*
 * Shows the user's favourite instruments as a three-column grid in a bottom-anchored, full-width
 * dialog and hands the tapped one to a listener. On create it reuses FutureService.favorStocks
 * when that list is non-empty, filling missing names from CategorySQLiteHelper. Otherwise it
 * fetches up to 1000 favourites and caches them back into FutureService. Both paths pad favorInst
 * with blank entries through resort() before giving it to the adapter.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.ui.adapter.FavortContractAdapter
import com.zenvora.qzx.ui.service.FutureService
import com.zenvora.qzx.ui.view.GridItemDecoration
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.dialog_option_contracts.*

class OptionContractsDialog(context: Context) : BaseDialog(context) {

    // Item clicks look up the tapped position in this list, so it must stay in step with what the
    // adapter was given.
    private val favorInst = arrayListOf<FavorInst>()
    private var listener: OnClickListener? = null
    private val adapter: FavortContractAdapter by lazy { FavortContractAdapter() }
    override fun getLayoutId() = R.layout.dialog_option_contracts

    override fun setWindowParams() {
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fl_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }
        if (FutureService.favorStocks.isEmpty()) {
            getFavorInst()
        } else {
            // The cached objects themselves are added, so setting instNm here also fills the names
            // held in FutureService.favorStocks.
            FutureService.favorStocks.forEach {
                if (it.instNm == null) {
                    val category: Category = CategorySQLiteHelper.getCategoryWithInst(it.inst)
                    it.instNm = category.instNm
                }
                favorInst.add(it)
            }
            resort()
            adapter.setNewData(favorInst)
        }
        view_split.showElseGone { !favorInst.isEmpty() }
        ll_empty.showElseGone { favorInst.isEmpty() }
        rcv_view.showElseGone { !favorInst.isEmpty() }
        adapter.setOnItemClickListener { adapter, view, position ->
            val option = favorInst[position]
            // Placeholder cells added by resort() have no name and are not clickable
            if (TextUtils.isEmpty(option.instNm)) {
                return@setOnItemClickListener
            } else {
                // The dialog closes first and the listener is then called with type 0 and the
                // chosen entry.
                dismiss()
            }
            listener?.click(0, option)
        }
        // The span count of 3 must match the divisor used in resort().
        rcv_view.layoutManager = GridLayoutManager(context, 3)
        rcv_view.addItemDecoration(GridItemDecoration(context))
        rcv_view.adapter = adapter

        iv_chose.setOnClickListener {
            dismiss()
        }
    }


    // Pads the list with empty entries so the 3-column grid has full rows
    private fun resort() {
        if (favorInst.size % 3 != 0) {
            // For example, 7 entries give 7 % 3 = 1, so 2 blanks are added and the grid shows
            // three full rows of 9.
            var size = 3 - favorInst.size % 3
            for (i in 1..size) {
                favorInst.add(FavorInst(""))
            }
        }
    }

    private fun getFavorInst() {
        RetrofitManager.model.getFavorStocks(0, 1000)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({
                    it.list.forEach {
                        favorInst.add(FavorInst(it))
                    }
                    // The cache is copied before resort(), so the blank padding entries never
                    // reach FutureService.favorStocks.
                    FutureService.favorStocks = ArrayList(favorInst)
                    resort()
                    adapter.setNewData(favorInst)
                    view_split.showElseGone { !favorInst.isEmpty() }
                    ll_empty.showElseGone { favorInst.isEmpty() }
                    rcv_view.showElseGone { !favorInst.isEmpty() }
                }, {
                    // On failure the list stays empty and the empty view remains visible.
                    LogUtils.e(it)
                })
    }

    // Without a listener, a tap on a named entry only dismisses the dialog.
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }
}
