/*
 * Hosts a chart fragment for one strategy's contract and feeds it holdings, signals and indicator
 * data. setCategory must run first because it resolves the fragment. Before that, setHoldData and
 * setSignalData do nothing, since indexChartFragment is still null. Indicator updates also arrive
 * as EventBus events on the main thread and are filtered by the current strategy's id.
 * Registration happens in init, so release must be called to unregister the view.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.fragment.IndexStrategyChartFragment
import com.zenvora.quotechart.model.StrategyHoldPosition
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.widget.CustomLinearLayout
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.model.IndicatorData
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyIndicatorEvent
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.model.StrategyStateChangeEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.ConfigCenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IndexStrategyChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var indexChartFragment: IndexStrategyChartFragment? = null
    private var category: Category? = null
    private var mStrategy: Strategy? = null
    /**
     * Blocks repeat setup in setCategory; it is set only once a category is found, and any
     * StrategyStateChangeEvent clears it.
     */
    private var hasInit = false

    init {
        View.inflate(context, R.layout.view_index_strategy_chart, this)
        EventBus.getDefault().register(this)
    }

    private val mHoldList: ArrayList<StrategyHoldPosition> by lazy {
        arrayListOf<StrategyHoldPosition>()
    }

    fun setCategory(strategy: Strategy, positions: ArrayList<StrategyPositions>?) {
        if (hasInit)
            return
        mStrategy = strategy
        //get category
        category = CategorySQLiteHelper.getCategoryWithInst(strategy.contractCode)
        //set fragment
        indexChartFragment =
            (findViewById<FrameLayout>(R.id.fl_content).getChildAt(0) as CustomLinearLayout).getFragment() as IndexStrategyChartFragment
        // If no category matches the contract code, the fragment gets none and hasInit stays
        // false, so the next setCategory call retries the lookup.
        if (category != null) {
            indexChartFragment?.setCategory(
                category!!,
                ConfigCenter.getString("quote_http"),
                User.getCurrentUser()?.token
            )
            hasInit = true
        }
        setHoldData(positions)
        setIndicatorData(strategy.id, strategy.indicatorData)
    }

    fun setHoldData(positions: ArrayList<StrategyPositions>?) {
        indexChartFragment?.setHoldData(getStrategyHoldList(positions))
    }

    private fun getStrategyHoldList(positions: ArrayList<StrategyPositions>?): ArrayList<StrategyHoldPosition> {
        // mHoldList is reused: each call clears and refills the same list, so the list handed to
        // the fragment changes on the next call; null positions yield an empty list.
        mHoldList.clear()
        if (positions != null) {
            for (pos in positions) {
                // Positions are converted with the category's decimalNum, or with 0 when no
                // category was found.
                mHoldList.add(pos.convertToStrategyHoldPosition(category?.decimalNum ?: 0))
            }
        }

        return mHoldList
    }

    fun setSignalData(signalList: ArrayList<StrategySignalChart>) {
        indexChartFragment?.setSignalData(signalList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndicator(event: StrategyIndicatorEvent?) {
        // A null event leaves both values null, which clears the indicator.
        val data = event?.indicatorData
        val instanceId = event?.instanceId
        setIndicatorData(instanceId, data)
    }

    private fun setIndicatorData(strategyId: String?, data: IndicatorData?) {
        // Both null clears the chart; null data for the current strategy clears it; a matching id
        // with data updates it; another strategy's id is ignored. For example, an event for id "b"
        // while mStrategy.id is "a" changes nothing.
        if (data == null && strategyId == null) {
            cleanIndicator()
        } else if (data == null && strategyId != null && strategyId == mStrategy?.id) {
            cleanIndicator()
        } else if (strategyId == mStrategy?.id) {
            indexChartFragment?.setData(
                data?.data,
                data?.period ?: "",
                data?.isUpdate ?: false
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStrategyChange(event: StrategyStateChangeEvent?) {
        hasInit = false
    }

    private fun cleanIndicator() {
        indexChartFragment?.setData(null, "", false)
    }

    fun release() {
        EventBus.getDefault().unregister(this)
    }
}
