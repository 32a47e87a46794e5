/*
 * Shows one asset unit's open positions in a list and keeps their floating profit current from
 * live quotes. Positions are fetched over the websocket on lazy load, on refreshData, on
 * OrderChangedEvent and on a LoadSir reload. Whether the user is a class trade login decides which
 * query is used. Each result is filled in from CategorySQLiteHelper, pushed to TradeService and
 * shown in the adapter, and its categories are registered with QuoteProvider. onNewQuote then
 * recomputes each row's profit and sends the total to the parent AssetUnitFragment, which also
 * receives row selections and close-position orders.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.OrderChangedEvent
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.HoldPositionAdpater
import com.zenvora.qzx.ui.dialog.ClosePositionDialog
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.AssetUnitPosition
import com.zenvora.websocket.modle.WsListResp
import kotlinx.android.synthetic.main.fragment_hold_position.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HoldPositionFragment : BaseFragment(), OnQuoteListener {
    private var loadService: LoadService<Any>? = null
    /**
     * The unit whose positions are shown, replaced by refreshData; while null, the close button is
     * left untouched and handleData compares owners against null.
     */
    private var assetUnit: AssetUnitCommon? = null
    private val mAdapter by lazy { HoldPositionAdpater() }
    /**
     * Categories subscribed with QuoteProvider, rebuilt from empty on every successful fetch.
     */
    private val categorys = ArrayList<Category>()
    /**
     * Holds the same position objects given to the adapter, so profit that calculateProfit writes
     * here appears in the list after notifyDataSetChanged.
     */
    private val positions = ArrayList<AssetUnitPosition>()
    internal var fragment: AssetUnitFragment? = null
    /**
     * Last traded price per category name; calculateProfit skips a position until its category has
     * an entry.
     */
    private val instPriceMap = HashMap<String, Double>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_hold_position
    }

    override fun initView() {
        // The fragment must be created with an AssetUnitCommon under "extra_unit", since the cast
        // to a non-null type throws otherwise.
        assetUnit = arguments?.getSerializable("extra_unit") as AssetUnitCommon
        EventBus.getDefault().register(this)
        // Likewise the parent must be an AssetUnitFragment.
        fragment = parentFragment as AssetUnitFragment
        showElseGoneCloseBtn()
        // LoadSir wraps the list, and its reload action runs the fetch again.
        loadService = LoadSir.getDefault().register(rcv_view, Callback.OnReloadListener {
            getPositions()
        })
        rcv_view.layoutManager = LinearLayoutManager(mActivity)
        rcv_view.adapter = mAdapter

        // Tapping a row makes it the selected position in TradeService, switches the parent's
        // account view to its instrument and highlights the row.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as AssetUnitPosition
            TradeService.setSelectedAssetPosition(item)
            fragment?.changeAccountViewCategory(item.instrumentId)
            mAdapter.setSelectPosition(position)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as AssetUnitPosition
            when (view.id) {
                R.id.rl_close_position -> {
                    // A position with no available volume ignores the close tap and opens no
                    // dialog.
                    if (item.availablePositionVolume != 0) {
                        val dialog = ClosePositionDialog(mActivity, buildParams(item))
                        dialog.show()
                        // An order confirmed in the dialog is forwarded to the parent's
                        // reportOrder.
                        dialog.setOnCloseListener {
                            fragment?.reportOrder(it)
                        }
                    }
                }
            }
        }
    }

    fun cleanItemBg(){
        mAdapter.cleanSelectBg()
    }

    internal fun buildParams(
        model: AssetUnitPosition
    ): ReportOrderParams {
        val params = ReportOrderParams()
        // The order reference uses the unit's strategy flag (false when there is no unit) and its
        // scopeId as text.
        params.orderRef = TradeService.createOrderRef(assetUnit?.isStrategyAsset() ?: false,assetUnit?.scopeId.toString())
        params.exchangeId = model.exchangeId
        params.instrumentId = model.instrumentId
        params.instName = model.categoryName
        // A close order runs opposite to the position: a "Buy" position gives "Sell", and any
        // other direction gives "Buy".
        params.dir = if (model.direction == "Buy") "Sell" else "Buy"
        params.offsetFlag = "Close"
        params.orderCommand = "Limit"
        params.positionVolume = model.positionVolume
        params.availablePositionVolume = model.availablePositionVolume
        params.ydPositionVolume = model.ydPositionVolume
        params.todayPositionVolume = model.todayPositionVolume
        params.todayAvailablePositionVolume = model.todayAvailablePositionVolume
        return params
    }

    private fun showElseGoneCloseBtn() {
        // Does nothing when there is no unit or the tv_operate view is absent; otherwise its
        // visibility follows the unit's strategy flag.
        val unit = assetUnit ?: return
        val tvOperate = tv_operate
        if (tvOperate != null) {
            tvOperate.showElseGone { unit.isStrategyAsset() }
        }
    }

    override fun lazyload() {
        tryAgain()
    }

    override fun refreshData(data: Any?) {
        // Ignored until the view is prepared, so the views used by the fetch exist.
        if (data is AssetUnitCommon && isViewPrepared) {
            assetUnit = data
            showElseGoneCloseBtn()
            getPositions()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderChange(event: OrderChangedEvent) {
        getPositions()
    }

    private fun getPositions() {
        // Class trade logins query all positions; other users query the asset unit's positions.
        if (User.isClassTradeLogin()) {
            getAllPosition()
        } else {
            getHoldPosition()
        }
    }

    /**
     * 持仓
     */
    private fun getHoldPosition() {
        val params = JSONObject()
        params.put("summary", true)
        params.put("filter", true)
        WSManager
            .bindToLifecycle(this)
            .request(WSCmd.QUERY_ASSET_UNIT_POSITION, params, object :
                WsResponseHandler<WsListResp<AssetUnitPosition>>() {
                override fun onSuccess(
                    state: String?,
                    response: WsListResp<AssetUnitPosition>?,
                    responseStr: String?
                ) {
                    // Any state other than "SUCCESS", and any failure, schedules another fetch
                    // after 500 ms, so this query repeats until it succeeds; getAllPosition shows
                    // the error page instead.
                    when (state) {
                        "SUCCESS" -> {
                            getDataSuccess(response)
                        }
                        else -> {
                            tryAgain()
                        }
                    }
                }

                override fun onFailure(t: Throwable?) {
                    tryAgain()
                }
            })
    }

    private fun tryAgain() {
        // Removing the pending runnable first merges repeated calls into a single fetch, 500 ms
        // after the last call.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable,500)
    }

    private val runnable = Runnable { getPositions() }

    private fun getDataSuccess(
        response: WsListResp<AssetUnitPosition>?,
        isClassData: Boolean = false
    ) {
        // Both lists are cleared before the null check, so a response with no list leaves them
        // empty, skips showSuccess and still registers an empty category list.
        positions.clear()
        categorys.clear()
        response?.body?.list?.let {
            loadService?.showSuccess()
            val positionList =
                if (isClassData) {
                    handleClassData(it)
                } else {
                    handleData(it)
                }
            // An empty result clears TradeService's positions and shows the empty page instead of
            // setting adapter data.
            if (positionList.isNotEmpty()) {
                TradeService.setPositions(positionList)
                positions.addAll(positionList)
                mAdapter.setNewData(positionList)
            } else {
                TradeService.cleanPosition()
                loadService?.showEmpty()
            }

        }
        // Subscribes quotes for the collected categories, with onNewQuote as the listener.
        QuoteProvider.getInstance().register(this@HoldPositionFragment, categorys, this)
        // Posted after every successful response, whether or not it held rows.
        EventBus.getDefault().post(DataHasCompletedEvent())
    }

    private fun getAllPosition() {
        val params = JSONObject()
        params.put("summary", true)
        params.put("filter", true)
        WSManager
            .bindToLifecycle(this)
            .request(WSCmd.QUERY_ALL_POSITION, params, object :
                WsResponseHandler<WsListResp<AssetUnitPosition>>() {
                override fun onSuccess(
                    state: String?,
                    response: WsListResp<AssetUnitPosition>?,
                    responseStr: String?
                ) {
                    when (state) {
                        "SUCCESS" -> {
                            getDataSuccess(response, true)
                        }
                        else -> {
                            loadService?.showError()
                        }
                    }
                }

                override fun onFailure(t: Throwable?) {
                    loadService?.showError()
                }
            })

    }

    /**
     * Categories are added for every position, including those of other units. Rows owned by the
     * current unit are returned. For other units except the hand asset, only the productId is
     * kept. For example, with the current unit A, the hand asset H and rows from A, B and H, only
     * A's row is shown and only B's productId is collected.
     */
    private fun handleData(list: ArrayList<AssetUnitPosition>): ArrayList<AssetUnitPosition> {
        val outList = ArrayList<AssetUnitPosition>()
        val holdPositions = ArrayList<String>()
        list.forEach { position ->
            val category = CategorySQLiteHelper.getCategoryWithInst(position.instrumentId)
            position.categoryName = category.getInstNm()
            position.decimalNum = category.getDecimalNum()
            position.volMul = category.getVolMul()
            position.productId = category.getProductID()
            position.isStrategyAsset = assetUnit?.isStrategyAsset()
            categorys.add(category)
            if (position.assetUnitId == assetUnit?.id) {
                outList.add(position)
            } else if (position.assetUnitId != TradeService.getHandAssetId()) {
                position.productId?.let {
                    holdPositions.add(it)
                }
            }
        }
        // The product ids held by other units are handed to TradeService, replacing the previous
        // set.
        TradeService.setAllAssetHoldPosition(holdPositions)
        return outList
    }


    /**
     * Keeps only rows whose positionVolume is non-zero and subscribes only their categories;
     * unlike handleData it ignores unit ownership and does not update TradeService's held
     * products.
     */
    private fun handleClassData(list: ArrayList<AssetUnitPosition>): ArrayList<AssetUnitPosition> {
        val out = ArrayList<AssetUnitPosition>()
        list.forEach { position ->
            val category = CategorySQLiteHelper.getCategoryWithInst(position.instrumentId)
            position.categoryName = category.getInstNm()
            position.decimalNum = category.getDecimalNum()
            position.volMul = category.getVolMul()
            position.productId = category.getProductID()
            position.isStrategyAsset = assetUnit?.isStrategyAsset()
            if (position.positionVolume != 0) {
                categorys.add(category)
                out.add(position)
            }
        }
        return out
    }

    override fun onNewQuote(quote: Quote?) {
        // Quotes may arrive off the main thread, so the list and totals are updated on the UI
        // thread.
        mActivity.runOnUiThread {
            if (quote != null) {
                // A single quote updates every row with that instrument, such as a Buy and a Sell
                // row of the same contract.
                positions.forEach { position ->
                    if (position.instrumentId == quote.inst) {
                        // The price is stored under the row's category name, which is the key
                        // calculateProfit reads back.
                        instPriceMap[position.categoryName] = quote.lsPri
                        calculateProfit(position)
                    }
                }
                calculateTotalProfit()
            }
            // The list is refreshed even when the quote is null.
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 计算总盈亏
     */
    private fun calculateTotalProfit() {
        // Sums dsProfit over all shown rows, including rows whose price has not arrived yet and
        // which keep their last value.
        var totalProfit = 0.0
        positions.forEach {
            totalProfit += it.dsProfit
        }
        fragment?.calculateTotalProfit(totalProfit)
    }

    /**
     * 计算盈亏
     */
    private fun calculateProfit(position: AssetUnitPosition) {
        // Buy example: with newPrice 105, positionPrice 100, positionVolume 2 and volMul 10,
        // dsProfit is 5*2*10 = 100; the same figures on a non-Buy row give -100.
        val newPrice = instPriceMap[position.categoryName] ?: return
        // Without an open price, profit is 0, and dsProfit falls back to a zero price difference
        // if positionPrice is also null.
        if (position.open_price == null) {
            position.profit = 0.0
            val dspDiffPrice = newPrice - (position.positionPrice ?: newPrice)
            position.dsProfit = (if (position.direction == "Buy") dspDiffPrice else -dspDiffPrice) * position.positionVolume * position.volMul
        } else if (position.positionPrice == null) {
            // With an open price but no positionPrice, dsProfit is 0 and profit keeps its previous
            // value.
            position.dsProfit = 0.0
        } else {
            if (position.open_price != null && position.positionPrice != null) {
                // profit measures from open_price and dsProfit from positionPrice, so the same
                // quote can yield two different figures for one row.
                val diffPrice = newPrice - (position.open_price ?: 0.0)
                val dspDiffPrice = newPrice - (position.positionPrice ?: 0.0)
                if(position.direction == "Buy"){
                    position.profit =
                        diffPrice * position.positionVolume * position.volMul
                    position.dsProfit =
                        dspDiffPrice * position.positionVolume * position.volMul
                }else{
                    position.profit =
                        -diffPrice * position.positionVolume * position.volMul
                    position.dsProfit =
                        -dspDiffPrice * position.positionVolume * position.volMul
                }

            }

        }

    }
}
