/*
 * Shows the result for one product category and the strategies linked to it. Once ARouter
 * injection fills category, two requests start together. One returns a TreasureMap that fills the
 * title, description, two animated views and a three-column grid, or shows a no-report panel when
 * info is null. The other returns strategy ids keyed by product code; each id gets its own
 * request, and every response is appended to one shared list that backs the strategy adapter.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.model.TreasureStrategy
import com.zenvora.qzx.ui.adapter.TreasureResultLevel2Adapter
import com.zenvora.qzx.ui.adapter.TreasureResultStrategyAdapter
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_treasure_result.*

@Route(path = "/treasure/result")
class TreasureResultActivity : BaseActivity() {

    // @JvmField makes this a plain field so the generated injector can assign it directly; it
    // stays null until inject runs in onCreate.
    @JvmField
    @Autowired(name = "category",desc = "品种id")
    var category: Category? = null

    private var loadService: LoadService<Any>? = null
    // A lazy value is fixed at its first read, so reading product or productName before injection
    // would keep null for the activity's lifetime.
    private val product: String? by lazy {
        category?.productID
    }
    private val productName: String? by lazy {
        category?.productName
    }
    private val level2Adapter: TreasureResultLevel2Adapter by lazy {
        TreasureResultLevel2Adapter()
    }
    private val treasureStrategyAdapter: TreasureResultStrategyAdapter by lazy {
        TreasureResultStrategyAdapter()
    }
    // Shared by every strategy request: cleared when ids arrive, appended to on each response, and
    // handed to the adapter as the same instance.
    private val treasureStrategys: java.util.ArrayList<TreasureStrategy?> by lazy {
        java.util.ArrayList<TreasureStrategy?>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treasure_result)
        iv_back.setOnClickListener {
            onBackPressed()
        }

        tv_quote.setOnClickListener {
            // Taps that isInvalidClick rejects for the 500 ms window return without navigating.
            if (AntiShakeUtils.isInvalidClick(it, 500))
                return@setOnClickListener

            ARouter.getInstance()
                    .build("/market/detail")
                    .withSerializable("category", category)
                    .navigation()
        }
        // Must come before initView and loadData, because their first reads of product and
        // productName capture category.
        ARouter.getInstance().inject(this)
        initView()
        loadData()
    }

    private fun initView() {


        // The reload callback reruns loadData, so both requests are repeated.
        loadService = LoadSir.getDefault().register(ll_content) {
            loadData()
        }

        tv_category_name.text = productName
        tv_not_open.text = String.format(getString(R.string.strategy_not_open), productName)

        btn_apply.setOnClickListener {
            UserActivityService.uploadCategory(this, "treasure-map-custom", category?.instNm
                    ?: "")
            ARouter.getInstance().build("/treasure/strategy").navigation()
        }
    }

    private fun loadData() {
        getTreasureResult()
        getTreasureStrategyId()
    }

    private fun getTreasureResult() {
        loadService?.showLoading()
        RetrofitManager.model.getTreasureResult(product, productName)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    // Only this request drives the LoadSir state; the strategy request never
                    // changes it.
                    loadService?.showError()
                }) {
                    loadService?.showSuccess()
                    if (it.info == null) {
                        ll_no_report.show()
                        ll_content.gone()
                    } else {
                        ll_no_report.gone()
                        ll_content.show()
                        setData(it.info!!)
                    }
                }
    }

    private fun setData(treasureMap: TreasureMap) {
        setAnimData(treasureMap)
        tv_title.text = treasureMap.detail?.title
        tv_des.text = treasureMap.detail?.content
        setLevel2Data(treasureMap)
    }

    private fun setAnimData(treasureMap: TreasureMap) {

        // Chart data is applied 500 ms later, and a missing total becomes 0.0: for example,
        // longTotal 3.5 with a null shortTotal draws 3.5 and 0.0.
        handler.postDelayed({
            runOnUiThread {
                view_long_short.setData(treasureMap.longTotal
                        ?: 0.0, treasureMap.shortTotal ?: 0.0)
                view_score.setData(treasureMap)
            }
        }, 500)

    }

    private fun setLevel2Data(treasureMap: TreasureMap) {
        // The layout manager and adapter are set again on each result, and setNewData replaces the
        // grid's items on a reload.
        rcv_view.layoutManager = GridLayoutManager(this, 3)
        rcv_view.adapter = level2Adapter
        level2Adapter.setNewData(treasureMap.treasures)

        tv_tip.text = treasureMap.continuousRemind

        // The condition is true only when continuousRemind is non-null and non-empty.
        tv_tip.showElseGone {
            !(treasureMap.continuousRemind.isNullOrEmpty())
        }
    }

    private fun getTreasureStrategyId() {
        RetrofitManager.model.getTreasureStrategyIds()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    // getJSONObject throws if info or data is absent, unlike the opt lookups
                    // below.
                    val jsonObject = it.getJSONObject("info").getJSONObject("data")
                    // Strategy ids are keyed by product code, tried in lower case first, then upper case
                    var jsonArray = jsonObject.optJSONArray(product?.toLowerCase())
                    // An absent or empty lowercase array falls back to uppercase; for example,
                    // product "Ag" tries "ag" and then "AG".
                    if (jsonArray == null || jsonArray.length() == 0) {
                        jsonArray = jsonObject.optJSONArray(product?.toUpperCase())
                    }
                    // When both lookups are empty there are no strategies for this product, so the
                    // section is swapped for its empty panel.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        rl_strategy.gone()
                        ll_no_strategy.show()
                    } else {
                        rl_strategy.show()
                        ll_no_strategy.gone()
                        initTreasureStrategy()
                        // Clearing the list before the fetch loop lets a reload start from an
                        // empty list.
                        treasureStrategys.clear()
                        treasureStrategyAdapter.setNewData(treasureStrategys)
                        // One request is sent per id. Results build up in treasureStrategys and
                        // reach the adapter as each response arrives.
                        for (i in 0 until jsonArray.length()) {
                            getTreasureStrategy(jsonArray.optString(i))
                        }
                    }
                }
    }

    private fun initTreasureStrategy() {
        // The adapter identity check makes the setup run only once, so repeated id responses add
        // no second header.
        if (rcv_view_strategy.adapter == treasureStrategyAdapter) return
        rcv_view_strategy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcv_view_strategy.adapter = treasureStrategyAdapter
        treasureStrategyAdapter.addHeaderView(getTreasureStrategyHeader())
    }

    private fun getTreasureStrategyHeader(): View {
        return View.inflate(this, R.layout.layout_treasure_result_strategy_header, null)
    }

    private fun getTreasureStrategy(id: String) {
        RetrofitManager.model.getTreasureStrategy(id)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    // Items are added in the order responses arrive, not in id order, and a null
                    // info is still added because the list holds nullable items.
                    treasureStrategys.add(it.info)
                    treasureStrategyAdapter.notifyDataSetChanged()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both animated views get release when the activity is destroyed.
        view_long_short.release()
        view_score.release()
    }
}
