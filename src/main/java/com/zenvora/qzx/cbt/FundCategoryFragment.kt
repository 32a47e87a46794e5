/*
 * Shows one fund product, read from the fragment arguments, as header figures above two lists: the
 * companies tied to the product and its strategies. lazyload starts two request chains side by
 * side. loadData fills the company list. queryGroupTypeData first saves the group lists in
 * DataManager, then queryStrategyId looks up the product's strategy ids, getMultStrategyDetail
 * loads the strategy rows into mListData, and each row then gets its one-year profit history and
 * is redrawn. Every request is bound to ON_DESTROY, so late responses are dropped once the
 * fragment is destroyed.
 */
package com.zenvora.qzx.cbt

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.kingja.loadsir.core.LoadService
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.index.QuantifyIndexListAdapter
import com.zenvora.qzx.model.FundTotalProduct
import com.zenvora.qzx.model.StrategyDetailList
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.round
import com.zenvora.qzx.util.setTextAndColor
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.fragment_fund_category.*

import org.json.JSONObject

class FundCategoryFragment : BaseFragment() {
    private var loadService: LoadService<Any>? = null
    /**
     * This is the start index given to queryOnePageProfit. Nothing here changes it, so the range
     * always begins at row 0.
     */
    private var offSet = 0
    /**
     * The arguments must hold a FundTotalProduct under "data". The cast to a non-null type throws
     * on first access if that entry is missing.
     */
    private val fundTotalProduct: FundTotalProduct by lazy { arguments?.getSerializable("data") as FundTotalProduct }
    private val mAdapter: QuantifyIndexListAdapter by lazy { QuantifyIndexListAdapter() }
    private val fundCompanyInfoAdapter: FundCompanyInfoAdapter by lazy { FundCompanyInfoAdapter() }
    /**
     * The adapter is handed this list. loadHistoryProfit then fills in profitHistory on these same
     * objects and redraws rows by their index.
     */
    private val mListData: ArrayList<StrategyDetailList> by lazy { ArrayList<StrategyDetailList>() }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        fundTotalProduct.apply {
            tv_fund_name.text = String.format(getString(R.string.fund_category_name), this.PRODUCT_NAME)
            tv_strategy_name.text = String.format(getString(R.string.strategy_category_name), this.PRODUCT_NAME)
            // PARTICIPATION is passed through round(2) and printed in plain notation, so a value
            // like 1E+1 shows as "10".
            tv_join.text = "${this.PARTICIPATION?.round(2)?.toPlainString()}%"
            tv_profit.setTextAndColor(this.RETURN_MAX)
            tv_avg_profit.setTextAndColor(this.RETURN_AVG)

            rcv_view.layoutManager = LinearLayoutManager(rcv_view.context, LinearLayoutManager.VERTICAL, false)
            rcv_view.adapter = fundCompanyInfoAdapter
            // The gray divider is added only to the company list.
            rcv_view.addItemDecoration(rcv_view.context.createVerticalDividerItemDecoration(ColorDrawable(ContextCompat.getColor(rcv_view.context, R.color.color_gray11))))

            rcv_view_strategy.layoutManager = LinearLayoutManager(rcv_view_strategy.context, LinearLayoutManager.VERTICAL, false)
            rcv_view_strategy.adapter = mAdapter

            // A retry reruns both request chains, not just the one that failed.
            tv_error.setOnClickListener {
                tv_error.gone()
                lazyload()
            }
        }
    }

    override fun lazyload() {
        loadData()
        queryGroupTypeData()
    }

    /**
     * 查询策略分类 fundList typeList
     */
    private fun queryGroupTypeData() {
        // If either key is missing, the list DataManager already holds stays as it is.
        // queryStrategyId is called only after a successful response.
        RetrofitManager.model.getGroupData2().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onNext = {
                    it.info.let { map ->
                        map["mgr-strategy-label-funds-group"]?.let { list ->
                            DataManager.setFundList(list)
                        }
                        map["mgr-strategy-label-type-group"]?.let { list ->
                            DataManager.setTypeList(list)
                        }
                        queryStrategyId()
                    }
                })
    }

    /**
     * 根据索引ID获取策略ID列表
     */
    private fun queryStrategyId() {
        // The product config is read from info.data.products, keyed by PRODUCT_ID. The lowercase
        // key is tried first; for example, "Abc" is looked up as "abc".
        RetrofitManager.model.getConfigsByModule("qzx", "funds").bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onError = {
                    loadService?.showError()
                }, onNext = {
                    //查询成功之后，再根据索引Id和策略ID列表查询策略详情
                    var products = it.optJSONObject("info").optJSONObject("data").optJSONObject("products")
                    var productConfig = products.optJSONObject(fundTotalProduct.PRODUCT_ID!!.toLowerCase())
                    if (productConfig == null) {
                        // The second try uses "ABC". A key that is stored in mixed case matches
                        // neither, and then no strategy request is made.
                        productConfig = products.optJSONObject(fundTotalProduct.PRODUCT_ID!!.toUpperCase())
                    }
                    productConfig?.let {
                        // Each entry must be an Int, or the cast throws. For example, strategies
                        // [12, 7] becomes the array [12, 7].
                        val strategyIds = arrayOfNulls<Int>(it.optJSONArray("strategies").length())
                        for (i in 0 until it.optJSONArray("strategies").length()) {
                            strategyIds[i] = it.optJSONArray("strategies").get(i) as Int
                        }
                        getMultStrategyDetail(strategyIds)
                    }
                })
    }

    /**
     * 获取所有的组合信息以及组合详情,获取到所有的组合信息之后要处理一个事件，
     */
    private fun getMultStrategyDetail(strategyIds: Array<Int?>) {
        RetrofitManager.model.getMulitStrategyDetail(strategyIds)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy(onError = {
                    hideProgress()
                }) {
                    hideProgress()
                    //组合数据
                    mListData.clear()
                    it.info.forEach {
                        // Rows replace the previous contents of mListData.
                        mListData.add(it.convertToStrategyDetail())
                    }
                    // An empty result shows tv_empty and skips both the profit lookup and the
                    // adapter update.
                    if (mListData.isEmpty()) {
                        tv_empty.show()
                    } else {
                        tv_empty.gone()
                        //查询第一页的收益率 0--mListData.size()
                        queryOnePageProfit(offSet, offSet + mListData.size)
                        mAdapter.setNewData(mListData)
                    }
                }
    }

    /**
     * 底部所属公司数据
     */
    private fun loadData() {
        loadService?.showLoading()
        val jsonObject = JSONObject()
        // The request body is a JSON string such as {"ProductID": ...}.
        jsonObject.put("ProductID", fundTotalProduct.PRODUCT_ID)
        RetrofitManager.model.queryFundCompanyProduct(jsonObject.toString()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy(onError = {
            loadService?.showError()
        }) {
            // The response's datas replace any earlier company rows.
            fundCompanyInfoAdapter.setNewData(it.info.datas)
        }
    }


    /**
     * 根据位置查询策略收益率
     * index:开始位置
     * size:结束位置（不含）
     */
    private fun queryOnePageProfit(index: Int, size: Int) {
        // Rows that already have profitHistory are skipped, so calling this again only fetches the
        // rows still missing it.
        for (i in index until size) {
            if (mListData[i].profitHistory == null) {
                loadHistoryProfit(mListData[i], i)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadHistoryProfit(strategyDetail: StrategyDetailList, position: Int) {
        // A null id is sent as an empty string, with the "1Y" period. On success only that row is
        // redrawn, and the position must still match its index in mListData. There is no onError
        // handler, so on a failed request the row is left unchanged.
        RetrofitManager.model.getProfitHistory(strategyDetail.id ?: "", "1Y").bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeBy(
                onNext = {
                    strategyDetail.profitHistory = it.info.list
                    mAdapter.notifyItemChanged(position)
                }
        )
    }

    override fun getLayoutId() = R.layout.fragment_fund_category
}
