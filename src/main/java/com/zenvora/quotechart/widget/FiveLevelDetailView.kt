/*
 * Shows a quote's sell levels, buy levels and a growing list of trade rows in three vertical
 * RecyclerViews. onNewQuote turns each Quote into sell and buy lists through private extension
 * functions, appends one trade row and scrolls the trade list to its end. Tapping ll_detail
 * switches between showing every level and showing only the last sell row and the first buy row,
 * but only after a quote with priceLevel 5 has arrived. isExpand is shared by the click handler
 * and onNewQuote, so new quotes keep whichever layout the user picked.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.R
import com.zenvora.quotechart.adapter.FiveLevelAdapter
import com.zenvora.quotechart.adapter.TradeDetailAdapter
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.FiveLevelBean
import com.zenvora.quotechart.model.QuoteTradeDetailBean
import com.zenvora.quotechart.utils.showElseGone
import kotlinx.android.synthetic.main.view_five_level_detail.view.*

class FiveLevelDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0

) : LinearLayout(context, attrs, defStyle) {

    private val sellAdapter by lazy { FiveLevelAdapter(context) }
    private val buyAdapter by lazy { FiveLevelAdapter(context) }
    private val tradeAdapter by lazy { TradeDetailAdapter(context) }

    // Set from the latest quote; while false, taps on ll_detail do nothing.
    private var isFiveLevel = false

    private val sellLevelData by lazy { arrayListOf<FiveLevelBean>() }
    private val buyLevelData by lazy { arrayListOf<FiveLevelBean>() }

    // One-row lists shown while collapsed; they are cleared and refilled, never reallocated.
    private val subSellLevel by lazy { arrayListOf<FiveLevelBean>() }
    private val subBuyLevel by lazy { arrayListOf<FiveLevelBean>() }

    private val tradeDetailList by lazy { arrayListOf<QuoteTradeDetailBean>() }

    // 五档是否展开
    private var isExpand = true

    init {
        // Must run first: rcv_sell, rcv_buy, rcv_detail and ll_detail come from this layout and
        // exist only after inflation.
        View.inflate(context, R.layout.view_five_level_detail, this)
        setBackgroundColor(ThemeConfig.themeConfig.common.background)

        rcv_sell.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcv_sell.adapter = sellAdapter

        rcv_buy.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcv_buy.adapter = buyAdapter

        rcv_detail.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcv_detail.adapter = tradeAdapter

        ll_detail.setOnClickListener {
            if (!isFiveLevel) {
                return@setOnClickListener
            }
            subSellLevel.clear()
            subBuyLevel.clear()
            // True means the full lists are showing, so this tap collapses them; the flag is
            // flipped after the branch.
            if (isExpand) {
                iv_detail?.setImageResource(R.drawable.rotate_sanjiao_down)
                // Because toSellLevel stores levels in reverse, the last sell row holds the entry
                // read from index 0, pairing it with the buy row from index 0.
                subSellLevel.add(sellLevelData[sellLevelData.size - 1])
                subBuyLevel.add(buyLevelData[0])
                sellAdapter.setNewData(subSellLevel)
                buyAdapter.setNewData(subBuyLevel)
            } else {
                iv_detail?.setImageResource(R.drawable.ic_sanjiao_up)
                sellAdapter.setNewData(sellLevelData)
                buyAdapter.setNewData(buyLevelData)
            }
            rcv_detail?.smoothScrollToPosition(tradeAdapter.itemCount - 1)
            isExpand = !isExpand
        }
    }

    /**
     * 设置买卖的详情信息
     */
    fun setTradeDetail(data: ArrayList<QuoteTradeDetailBean>) {
        tradeDetailList.addAll(data)

        tradeAdapter.setNewData(data)

        if (data.isNotEmpty())// 滚动到底部
            rcv_detail?.smoothScrollToPosition(data.size - 1)
    }

    /**
     * 收到新行情时刷新买卖盘和成交明细
     */
    fun onNewQuote(quote: Quote) {
        // Clearing here makes toSellLevel and toBuyLevel take their empty-list branch and build
        // new beans for this quote.
        sellLevelData.clear()
        buyLevelData.clear()
        val sellData = quote.toSellLevel()
        val buyData = quote.toBuyLevel()
        val tardeDetail = quote.toTradeDetail()

        // Keeps the collapsed one-row view across updates when the quote has five levels.
        if (!isExpand && quote.priceLevel == 5) {
            subSellLevel.clear()
            subBuyLevel.clear()
            subSellLevel.add(sellData[sellData.size - 1])
            subBuyLevel.add(buyData[0])
            sellAdapter.setNewData(subSellLevel)
            buyAdapter.setNewData(subBuyLevel)
        } else {
            sellAdapter.setNewData(sellData)
            buyAdapter.setNewData(buyData)
        }

        // Each quote adds exactly one trade row at the end of the list.
        tradeAdapter.addDataToLast(tardeDetail)

        // Updated after the lists are set, so the click handler uses this quote's level count.
        isFiveLevel = quote.priceLevel == 5

        iv_detail?.showElseGone { isFiveLevel }

        rcv_detail?.smoothScrollToPosition(tradeAdapter.itemCount - 1)

    }

    // Passes the same precision to all three adapters so prices line up across the lists.
    fun setPrecision(precision: Int) {
        sellAdapter.setPrecision(precision)
        buyAdapter.setPrecision(precision)
        tradeAdapter.setPrecision(precision)
    }

    private fun Quote.toSellLevel(): ArrayList<FiveLevelBean> {
        if (sellLevelData.isEmpty()) {
            // Walks indexes downwards: with priceLevel 5, index 4 is added first and index 0 last,
            // so the list is reversed against sp.
            for (index in priceLevel - 1 downTo 0) {
                sellLevelData.add(FiveLevelBean(true, sp[index], preSePri, sv[index].toInt()))
            }
        } else {
            for (index in priceLevel - 1 downTo 0) {
                // Maps index to slot priceLevel - 1 - index: with priceLevel 5, index 4 goes to
                // slot 0 and index 0 to slot 4, matching the creation order.
                sellLevelData[priceLevel - 1 - index].vol = sv[index].toInt()
                sellLevelData[priceLevel - 1 - index].price = sp[index]
            }
        }
        return sellLevelData
    }

    private fun Quote.toBuyLevel(): ArrayList<FiveLevelBean> {
        if (buyLevelData.isEmpty()) {
            // Buy beans keep the order of bp, so index 0 comes first.
            bp.forEachIndexed { index, fl ->
                buyLevelData.add(FiveLevelBean(false, fl, preSePri, bv[index]))
            }
        } else {
            bp.forEachIndexed { index, fl ->
                buyLevelData[index].vol = bv[index]
                buyLevelData[index].price = fl
            }
        }
        return buyLevelData
    }

    private fun Quote.toTradeDetail(): QuoteTradeDetailBean {
        // Each tick gets a new bean so rows already shown keep their values.
        val bean = QuoteTradeDetailBean()
        bean.curVol = this.curVol//现量
        bean.lsPri = this.lsPri//现价
        bean.opIntDif = this.opIntDif//仓量
        bean.remark = this.remark//性质

        bean.updTm = this.updTm
        return bean
    }
    
    // Empties the backing lists; the next quote then rebuilds its level beans from scratch.
    fun clean() {
        sellLevelData.clear()
        buyLevelData.clear()
        tradeDetailList.clear()
    }
}
