/*
 * Shows contract details and a live price for the current Category. loadData queries the details
 * by inst and turns the first record into label/value rows. It also stores the margin ratio and
 * only then registers this fragment for quotes. Each matching quote updates the price, the
 * multiplier and a frozen-funds figure built from that ratio. refreshData only swaps the category;
 * the fetch waits until the fragment is next shown.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.QuoteInfoBean
import com.zenvora.qzx.model.QuoteInfoData
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.round
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.fragment_quote_info.*

import org.json.JSONObject

import java.math.BigDecimal

class QuoteInfoFragment : BaseFragment(), OnQuoteListener {
    private var category: Category? = null
    private val mAdapter by lazy {
        QuoteInfoAdapter()
    }
    /**
     * This is a percent figure that onNewQuote scales by 0.01. It stays 1.0 until a response
     * carries TRADE_MARGIN_RATIO.
     */
    private var minFrozenRatio = 1.0 //冻结保证金
    override fun getLayoutId(): Int = R.layout.fragment_quote_info
    private var needReload = false

    override fun refreshData(data: Any?) {
        // The caller must pass a Category; any other type makes this cast throw.
        category = data as Category
        needReload = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared after loading, so showing the fragment again does not refetch.
        if (isVisibleToUser && needReload) {
            loadData()
            needReload = false
        }
    }

    override fun initView() {
        // The host activity must be a QuoteDetailActivity, or this cast throws.
        category = (mActivity as QuoteDetailActivity).category
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        rcv_view.addItemDecoration(rcv_view.context.createVerticalDividerItemDecoration(ColorDrawable(ContextCompat.getColor(rcv_view.context, R.color.line2))))
        rcv_view.isNestedScrollingEnabled = false
    }

    override fun onNewQuote(quote: Quote) {
        // The views are changed inside runOnUiThread, so the text updates run on the UI thread.
        mActivity?.runOnUiThread {
            if (category != null && quote.inst == category!!.inst) {
                val price = QuoteUtils.format(quote.lsPri, category!!.decimalNum)
                tv_price.text = price
                tv_cs.text = category?.volMul.toString()
                // Example: price "3500", volMul 10 and minFrozenRatio 8.00 give 3500 * 10 * 8 *
                // 0.01 = 2800, rounded to decimalNum places.
                tv_fund.text = ((price.toDouble() * category!!.volMul * minFrozenRatio * 0.01).round(category!!.decimalNum).toPlainString())
            }
        }
    }

    override fun lazyload() {
        loadData()

    }

    private fun loadData() {
        RetrofitManager.model
                .queryZl(JSONObject().apply {
                    put("Ei", category?.inst)
                }.toString())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { resp ->
                    if (resp.data.isNotEmpty()) {
                        // Only the first record is used; an empty response leaves the list and the
                        // quote registration unchanged.
                        val list = convertDataToList(resp.data.first())
                        // Registration happens only after details arrive, so minFrozenRatio is set
                        // before the first quote uses it.
                        QuoteProvider.getInstance().register(this, category, this)
                        mAdapter.setNewData(list)
                    }

                }
    }

    /**
     * 将数据转为item需要的对象
     */
    private fun convertDataToList(quoteInfo: QuoteInfoBean): ArrayList<QuoteInfoData> {
        val list = ArrayList<QuoteInfoData>()
        // The ratio is rounded half-up to two places, so 7.125 becomes 7.13.
        val minMarginRatio = quoteInfo.TRADE_MARGIN_RATIO?.run {
            BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        // The tick is rounded to the category's decimals, or to 1 place without a category; for
        // example, 1 with decimalNum 2 shows as 1.00.
        val priceTick = quoteInfo.MIN_CHG_PRICE_NUM?.run {
            BigDecimal(this).setScale(category?.decimalNum
                    ?: 1, BigDecimal.ROUND_HALF_UP)
        }
        val minMarginRatioText = minMarginRatio?.let { "${it.toPlainString()}%" }
        // The order of these adds is the order of the rows on screen.
        list.add(QuoteInfoData("合约名称", category?.instNm))
        list.add(QuoteInfoData("交易代码", quoteInfo.TICKER_SYMBOL))
        list.add(QuoteInfoData("交易单位", quoteInfo.CONT_MULT_UNIT))
        list.add(QuoteInfoData("报价单位", quoteInfo.PRICE_UNIT))
        list.add(QuoteInfoData("最小变动价位", priceTick?.toPlainString()))
        list.add(QuoteInfoData("最低交易保证金", minMarginRatioText))
        list.add(QuoteInfoData("涨跌幅限制", quoteInfo.CHG_PCT_LIMIT))
        list.add(QuoteInfoData("合约上市日", quoteInfo.LIST_DATE))
        list.add(QuoteInfoData("最后交易日", quoteInfo.LAST_TRADE_DATE))
        list.add(QuoteInfoData("最后交割日", quoteInfo.LAST_DELI_DATE))
        list.add(QuoteInfoData("最小交割单位", quoteInfo.MIN_DELI_UNIT))
        list.add(QuoteInfoData("交割方式", quoteInfo.DELI_METHOD))
        list.add(QuoteInfoData("交割品级", quoteInfo.DELI_GRADE))
        list.add(QuoteInfoData("交割地点", quoteInfo.DELI_PLACE))
        list.add(QuoteInfoData("交易市场", quoteInfo.EXCHANGE_CD))
        // Besides returning rows, this sets the frozen-percent label and the ratio that onNewQuote
        // multiplies by; a missing ratio falls back to "--" and 1.0.
        tv_frozen_percent.text = minMarginRatioText ?: "--"
        minFrozenRatio = minMarginRatio?.toDouble() ?: 1.0
        return list
    }

}
