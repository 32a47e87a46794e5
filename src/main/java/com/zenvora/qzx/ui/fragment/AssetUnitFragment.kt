/*
 * Shows one asset unit's balances in an account view and hosts four child tabs, built by
 * setSubFragment and switched through a FragmentShowHelper. The unit comes from the "extra_unit"
 * argument in onCreate. lazyload then fills the account view, wires its callbacks and opens the
 * remembered tab. Buy, sell and close requests from the account view go through a product conflict
 * check and a confirm dialog before reportOrder sends them over the websocket and posts status
 * text as BeginReportOrderEvent. Quotes for the selected category reach the account view only
 * while the fragment is not hidden, and an EventBus DataHasCompletedEvent picks a default category
 * when none is set.
 */
package com.zenvora.qzx.ui.fragment

import android.os.Bundle
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.BeginReportOrderEvent
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.ClosePositionDialog
import com.zenvora.qzx.ui.dialog.OrderEntrustConfirmDialog
import com.zenvora.qzx.ui.dialog.ProductConflictDialog
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.ui.view.AccountView
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.setProfitLossColor
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.ReportOrder
import com.zenvora.websocket.modle.TradeAccount
import com.zenvora.websocket.modle.WsResp
import kotlinx.android.synthetic.main.fragment_asset_unit.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/trade/asset_unit")
class AssetUnitFragment : BaseFragment(),OnQuoteListener{
    /**
     * Category whose quotes are subscribed and shown. It stays null until switchCategory or
     * changeAccountViewCategory sets it, and onDataCompleted only chooses a default while it is
     * null.
     */
    private var currentCategory: Category? = null
    /**
     * Unit read from the arguments. It is handed to each child tab under "extra_unit" and passed
     * on whenever the shown child is refreshed.
     */
    private var currentAssetUnit: AssetUnitCommon? = null
    var account: TradeAccount? = null
    /**
     * Last price of the current category, set to 0 when a matching quote carries no price.
     */
    private var currentPrice = 0f
    private val subTabEntities: ArrayList<CustomTabEntity> by lazy {
        ArrayList<CustomTabEntity>()
    }
    /**
     * Kept so initSubTab reopens the last selected tab instead of always the first.
     */
    private var currentTabPosition:Int = 0

    private var closePositionFragment: ClosePositionFragment? = null
    private var suspendPositionFragment:SuspendPositionFragment? = null
    private var delegatePositionFragment: DelegatePositionFragment? = null
    private var holdPositionFragment: HoldPositionFragment? = null

    /**
     * Created in onCreate with the R.id.person_fl container, so it exists before lazyload shows
     * any child.
     */
    private var showHelper: FragmentShowHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_asset_unit
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBindViewPager(true)
        EventBus.getDefault().register(this)
        showHelper = FragmentShowHelper(R.id.person_fl,childFragmentManager)
        // The cast is to a non-null type, so the argument must be present and be an
        // AssetUnitCommon or this throws.
        currentAssetUnit = arguments?.getSerializable("extra_unit") as AssetUnitCommon
    }

    /**
     * Runs once the layout views exist, since both calls touch synthetic view properties.
     */
    override fun lazyload() {
        initAccountViews()
        registerListener()

    }

    private fun initAccountViews(){
        // The account view is shown only when isHandAsset is true; null counts as false.
        view_account.showElseGone { currentAssetUnit?.isHandAsset == true }
        initAccountUnit(currentAssetUnit)
        initSubTab()
    }

    private fun registerListener() {
        view_account.setOnHandleListener(object : AccountView.HandleListener{
            override fun buyOrSellPosition(msg: String, reportOrder: ReportOrderParams) {
                // A true result means a conflict dialog is already on screen, so the order is
                // dropped.
                if(checkCategory(reportOrder)) {
                    return
                }
                // A non-empty message means the account view rejected the input, so it is shown as
                // a toast and no dialog opens.
                if(msg.isNotEmpty()){
                    showLongToast(msg)
                }else{
                    val dialog = OrderEntrustConfirmDialog(mActivity, reportOrder)
                    dialog.show()
                    // The order is sent only if the user confirms in the dialog.
                    dialog.addOpenOrderListener {
                        this@AssetUnitFragment.reportOrder(reportOrder)
                    }
                }
            }

            override fun closePosition(reportOrder: ReportOrderParams) {
                val dialog = ClosePositionDialog(mActivity,reportOrder)
                dialog.show()
                // The params passed back by the dialog are sent, not the ones it was opened with.
                dialog.setOnCloseListener {
                    this@AssetUnitFragment.reportOrder(it)
                }
            }

            override fun switchCategory(category: Category?) {
                this@AssetUnitFragment.switchCategory(category)
            }
        })
    }


    /**
     * The strategy check runs first, so a product in both places shows the strategy dialog. A null
     * productID never conflicts.
     */
    private fun checkCategory(reportOrderParams: ReportOrderParams): Boolean {
        val productId = reportOrderParams.productID
        if (productId != null) {
            if (TradeService.isCategoryInStrategies(productId)) {
                showCategoryConflictDialog(true)
                return true
            } else if (TradeService.isCategoryInAssetUnit(productId)) {
                showCategoryConflictDialog(false)
                return true
            }
        }
        return false
    }


    private fun showCategoryConflictDialog(isStrategy: Boolean) {
        val dialog = ProductConflictDialog(mActivity, isStrategy)
        dialog.show()
    }


    /**
     * Builds the request through TradeService, posts a "sent" status, then requests REPORT_ORDER
     * bound to this fragment's lifecycle. Failures are reported 4000 ms later as another
     * BeginReportOrderEvent.
     */
    fun reportOrder(reportOrderParams: ReportOrderParams){
        val params = TradeService.buildOrderParams(reportOrderParams)
        var directionText = ""
        // Only "Close", "Open" and "CloseToday" set a direction and upload a user event. Any other
        // flag leaves directionText empty. For example, dir "Buy" with "CloseToday" gives 买平今, and
        // any dir other than "Buy" takes the sell text.
        when (reportOrderParams.offsetFlag) {
            "Close" -> {
                directionText = if (reportOrderParams.dir == "Buy") "买平" else "卖平"
                UserActivityService.uploadCategory(this,"order-close-confirm",reportOrderParams.instName ?: "")
            }
            "Open" -> {
                directionText = if (reportOrderParams.dir == "Buy") "买开" else "卖开"
                UserActivityService.uploadCategory(this,"order-open-confirm",reportOrderParams.instName ?: "")
            }
            "CloseToday" -> {
                directionText = if (reportOrderParams.dir == "Buy") "买平今" else "卖平今"
                UserActivityService.uploadCategory(this,"order-close-confirm",reportOrderParams.instName ?: "")
            }
        }
        // Plain string concatenation, so a null instName or price appears as "null" in the text.
        val sentMessage =
            "委托发出（" + reportOrderParams.instName + ", " + reportOrderParams.orderPrice + ", " + directionText + ", " + reportOrderParams.orderVolume + "手）"
        EventBus.getDefault().post(BeginReportOrderEvent(sentMessage))

        WSManager.bindToLifecycle(this).request(WSCmd.REPORT_ORDER, params, object : WsResponseHandler<WsResp<ReportOrder?>>() {
            override fun onSuccess(
                state: String?,
                response: WsResp<ReportOrder?>?,
                responseStr: String?
            ) {
                // Only a "FAIL" state with a non-null body produces a message. Other states post
                // nothing here.
                if (state == "FAIL" && response != null) {
                    val wsBody = response.body
                    if (wsBody != null) {
                        val failMessage =
                            "委托失败（" + reportOrderParams.instName + ", " + wsBody.message + "）"
                        handler.postDelayed({
                            EventBus.getDefault().post(BeginReportOrderEvent(failMessage))
                        }, 4000)
                    }
                }
            }

            // A null throwable posts no failure message.
            override fun onFailure(t: Throwable?) {
                super.onFailure(t)
                if (t != null) {
                    val failMessage = "委托失败（" + reportOrderParams.instName + ", " + t.message + "）"
                    handler.postDelayed({
                        EventBus.getDefault().post(BeginReportOrderEvent(failMessage))
                    }, 4000)
                }
            }
        })
    }


    private fun switchCategory(category: Category?) {
        currentCategory = category
        // Re-registers the quote feed for the new category, with this fragment as the listener.
        QuoteProvider.getInstance().register(this, category, this)
        // Clears the row highlight in the holdings tab after the category changes.
        holdPositionFragment?.cleanItemBg()
    }

    /**
     * Last balances taken from the unit. calculateTotalProfit adds profit to fundEquity.
     */
    private var availableCash = 0.0
    private var fundEquity = 0.0
    private var equity = 0.0
    /**
     * Guards the first fund-equity display so later unit updates do not overwrite totals that
     * calculateTotalProfit maintains.
     */
    private var hasChange = false

    fun initAccountUnit(assetUnit: AssetUnitCommon?) {
        // Work is posted through runOnUiThread, so the views update on the main thread whichever
        // thread calls this. Missing balances become 0.0.
        mActivity.runOnUiThread {
            if (assetUnit != null) {
                availableCash = assetUnit.availableBalance ?:0.0
                fundEquity = assetUnit.fundEquity ?:0.0
                equity = assetUnit.equity ?:0.0
                if(!hasChange) {
                    tv_total_asset?.text = FormatUtil.addComma(fundEquity.toString())
                    hasChange = true
                }
                // For class trade login, equity replaces the total on every call. For example,
                // equity 1000.0 shows as addComma("1000.0").
                if(User.isClassTradeLogin) {
                    tv_total_asset?.text = FormatUtil.addComma(equity.toString())
                }
                tv_available_asset?.text = FormatUtil.addComma(availableCash.toString())
                view_account?.setData(assetUnit)
            }

        }
    }



    private fun initSubTab(){
        // Cleared first so that repeated calls do not duplicate the four tabs.
        subTabEntities.clear()
        subTabEntities.add(TabEntity("持仓"))
        subTabEntities.add(TabEntity("挂单"))
        subTabEntities.add(TabEntity("委托"))
        subTabEntities.add(TabEntity("成交"))
        tab_view?.setTabData(subTabEntities)
        tab_view?.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                currentTabPosition = position
                setSubFragment(position)
                // The newly shown child is refreshed with the stored unit.
                showHelper?.currentShowFragment?.refreshData(currentAssetUnit)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        setSubFragment(currentTabPosition)
    }


    /**
     * Each child is created once and then reused. Its arguments are set only at creation, so later
     * unit data reaches it through refreshData. Positions outside 0..3 do nothing.
     */
    fun setSubFragment(tabPosition: Int) {
        when(tabPosition) {
            0 -> {
                if(holdPositionFragment == null) {
                    holdPositionFragment = HoldPositionFragment()
                    val bundle = bundleOf(
                        Pair("extra_unit", currentAssetUnit)
                    )
                    holdPositionFragment?.arguments = bundle
                }
                showHelper?.showFragment(holdPositionFragment!!)
            }
            1 -> {
                if(suspendPositionFragment == null) {
                    suspendPositionFragment = SuspendPositionFragment()
                    val bundle = bundleOf(
                        Pair("extra_unit", currentAssetUnit)
                    )
                    suspendPositionFragment?.arguments = bundle
                }
                showHelper?.showFragment(suspendPositionFragment!!)
            }
            2 -> {
                if(delegatePositionFragment == null) {
                    delegatePositionFragment = DelegatePositionFragment()
                    val bundle = bundleOf(
                        Pair("extra_unit", currentAssetUnit)
                    )
                    delegatePositionFragment?.arguments = bundle
                }
                showHelper?.showFragment(delegatePositionFragment!!)
            }

            3 -> {
                if(closePositionFragment == null) {
                    closePositionFragment= ClosePositionFragment()
                    val bundle = bundleOf(
                        Pair("extra_unit", currentAssetUnit)
                    )
                    closePositionFragment?.arguments = bundle
                }
                showHelper?.showFragment(closePositionFragment!!)
            }

        }

    }

    override fun onNewQuote(quote: Quote?) {
        // Quotes for other instruments, or any quote arriving while the fragment is hidden, are
        // ignored.
        mActivity.runOnUiThread {
            if (quote?.inst == currentCategory?.inst&&!isHidden) {
                currentPrice = quote?.lsPri?.toFloat() ?: 0f
                view_account?.onQuote(quote)
            }
        }
    }

    /**
     * Only AssetUnitCommon data triggers a child refresh, and the child receives the stored
     * currentAssetUnit rather than the passed data.
     */
    override fun refreshData(data: Any?){
        super.refreshData(data)
        if(data is AssetUnitCommon)
            showHelper?.currentShowFragment?.refreshData(currentAssetUnit)
    }


    /**
     * Delivered on the main thread. If no category is chosen yet, it uses the first position's
     * instrument; a null id leaves everything unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataCompleted(event: DataHasCompletedEvent) {
        if (currentCategory == null) {
            changeAccountViewCategory(TradeService.getFirstPosition()?.instrumentId)
        }
    }


    /**
     * Looks up the category by instrument id and updates the account view. When called from a
     * quote, it also clears the holdings highlight.
     */
    fun changeAccountViewCategory(instId: String?, isFromQuote: Boolean = false) {
        if (instId != null) {
            currentCategory = CategorySQLiteHelper.getCategoryWithInst(instId)
            view_account?.judgeCategory(currentCategory, isFromQuote)
            if (isFromQuote) {
                holdPositionFragment?.cleanItemBg()
            }
        }
    }

    /**
     * Shows profit with profit/loss colouring. Outside class trade login, the total becomes
     * fundEquity plus profit. For example, 1000.0 and -25.5 give 974.5 before formatting.
     */
    fun calculateTotalProfit(profit: Double){
        tv_profit?.text = FormatUtil.double2Str(profit)
        tv_profit?.setProfitLossColor(profit)
        if(!User.isClassTradeLogin) {
            tv_total_asset?.text = FormatUtil.addComma(FormatUtil.double2Str(fundEquity + profit))
        }
    }
}
