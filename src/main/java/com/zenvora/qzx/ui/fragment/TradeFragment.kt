/*
 * Runs the trading screen. Once a trade login exists, it shows either one account view or a tabbed
 * pager of asset units, and keeps them fresh with a self-reposting poll on `handler` plus
 * WebSocket order and trade notifications. EventBus events drive the flow: login success registers
 * notifications and starts loading; a token event checks account state and subscribes to STOMP
 * exception messages; an activation event queries the account so a confirmation dialog can open.
 * showContentView switches between the fl_content container and the tab/pager pair, depending on
 * User.isClassTradeLogin(). Activation starts a 10-second Timer, guarded by `lock`, that reports
 * failure unless the LOGIN_INIT reply cancels it first.
 */
package com.zenvora.qzx.ui.fragment

import android.animation.ObjectAnimator
import android.arch.lifecycle.Lifecycle
import android.support.v4.view.ViewPager
import android.widget.FrameLayout
import androidx.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garviria.qxtquote.bean.Category
import com.zenvora.base.util.dp2px
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.LOOP_ACCOUNT_TIME
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.isTradeLogin
import com.zenvora.qzx.commen.setTradeAccount
import com.zenvora.qzx.commen.setTradeLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.AccountUnitActivateEvent
import com.zenvora.qzx.model.BeginReportOrderEvent
import com.zenvora.qzx.model.DataHasCompletedEvent
import com.zenvora.qzx.model.ExceptionBean
import com.zenvora.qzx.model.GetTokenSuccessEvent
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.TradeLoginSuccessEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.dialog.ActivateConfirmDialog
import com.zenvora.qzx.ui.dialog.ActivateResultDialog
import com.zenvora.qzx.ui.dialog.TradeAccountLoginDialogView
import com.zenvora.qzx.ui.dialog.TransactionMenuPopWindow
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnit
import com.zenvora.websocket.modle.AssetUnitCommon
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.RtnOrder
import com.zenvora.websocket.modle.StompResp
import com.zenvora.websocket.modle.TradeAccount
import com.zenvora.websocket.modle.WsListResp
import com.zenvora.websocket.modle.WsResp
import com.zenvora.websocket.stomp.StompManager
import kotlinx.android.synthetic.main.fragment_trade.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class TradeFragment : BaseFragment(), ActivityManager.ForegroundOrBackgroundListener {
  /**
   * Set from the intent. The first successful account query then navigates to the strategy detail
   * route with strategyId and clears this flag, so the navigation happens once.
   */
  private var skipToIndex: Boolean = false
  internal var currentAssetUnit: AssetUnitCommon? = null
  /**
   * Only non-null unit names are added, so this list can be shorter than assetUnitList.
   */
  private val assetUnitNameList: ArrayList<String> by lazy { ArrayList<String>() }
  private val assetUnitList: ArrayList<AssetUnit> by lazy { ArrayList<AssetUnit>() }
  /**
   * The pager page whose unit has isHandAsset set; if several do, the last one built is kept.
   * onDataCompleted forwards the category to it.
   */
  private var handAssetUnitFragment: AssetUnitFragment? = null
  internal var currentAssetUnitFragment: AssetUnitFragment? = null
  private var loadService: LoadService<Any>? = null
  private var showHelper: FragmentShowHelper? = null
  private var category: Category? = null
  /**
   * The tabs and pager are built only on the first asset-unit response with a non-null list; later
   * polls only re-pick currentAssetUnit.
   */
  private var hasInit = false
  /**
   * The runnable reposts itself. queryAccountAtTime removes any pending copy before posting, so
   * only one loop is queued.
   */
  private val runnable = QueryAccountRunnable()
  /**
   * Updated on page selection. queryAssetUnit uses it after every poll to pick the unit for the
   * visible page.
   */
  private var currentPageIndex = 0
  private var strategyId: String = ""
  var account: TradeAccount? = null
  /**
   * Makes queryAccount build the single-account fragment once. showContentView resets it, so the
   * next account query in that mode builds a new one.
   */
  private var classLoginHasInit: Boolean = false
  /**
   * Read from the cached loop-time data, and 0 when that data or its offset is missing.
   */
  private var maxPriceOffset: Float = 0f
  private var loopTimeData: MarketLoopTimeDetail? = null
  internal var resultDialog: ActivateResultDialog? = null
  /**
   * Guards `timer` so that creating and cancelling it don't interleave when callbacks arrive on
   * different threads.
   */
  private val lock = Any()
  private var timer: Timer? = null
  /**
   * Set by AccountUnitActivateEvent so the next account reply opens the activation dialog. While
   * it is set, further activation events are ignored; showActiveDialog clears it.
   */
  private var needActivateUnit: Boolean = false
  private var mDialog: ActivateConfirmDialog? = null
  override fun getLayoutId(): Int = R.layout.fragment_trade

  /**
   * Reads the TradeIntent stored under "data". Missing arguments leave the defaults: no category,
   * no navigation, and an empty strategy id. LoadSir wraps refresh_view, and its retry callback
   * re-queries asset units. Without a trade login the login overlay is shown, and loading waits
   * for lazyload or TradeLoginSuccessEvent.
   */
  override fun initView() {
    EventBus.getDefault()
        .register(this)
    val tradeIntent = arguments?.getSerializable("data") as TradeIntent?
    category = tradeIntent?.category
    skipToIndex = tradeIntent?.skipToIndex ?: false
    strategyId = tradeIntent?.strategyId ?: ""
    loopTimeData = Hawk.get("MARKET_LOOP_TIME")
    maxPriceOffset = loopTimeData?.maxPriceOffset?.toFloat() ?: 0f
    loadService = LoadSir.getDefault()
        .register(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_view),
            { queryAssetUnit() })
    showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)
    registerListener()
    if (!User.isTradeLogin()) {
      showLoginView()
    }
  }

  /**
   * Registers for app foreground/background changes and wires the menu popup, which is offset by
   * -210/-20 px. Picking a login type disconnects the socket before the login view for that type
   * is shown.
   */
  private fun registerListener() {
    ActivityManager.registerForegroundOrBackgroundListener(this)
    iv_menu.setOnClickListener {
      val window = TransactionMenuPopWindow(mActivity)
      window.showAsDropDown(it, -210, -20)
      window.setOnClickListener { loginType ->
        WSManager.disconnect()
        showLoginView(loginType)
      }
    }
  }

  /**
   * Called on each trade login success. It binds three notify handlers to this fragment's
   * lifecycle: order status, trade reports and front disconnects.
   */
  private fun registerNotify() {
    WSManager.bindToLifecycle(this)
        .registNotify(WSCmd.RTN_ORDER,
            object : WsResponseHandler<WsResp<RtnOrder>>() {
              override fun onSuccess(state: String?, response: WsResp<RtnOrder>?,
                                     responseStr: String?) {
                // The summary reads as (instrument name, price, open/close state, volume + 手).
                // Each known status prefixes it with its own text after 3 s, and unknown statuses
                // show no banner. Example: a Traded order refreshes the page at 500 ms, shows the
                // banner at 3000 ms, and hides it 3000 ms after that.
                val body = response?.body
                val category = CategorySQLiteHelper.getCategoryWithInst(body?.instrumentId)
                val orderSummary = "（${category?.instNm}, ${body?.orderPrice}, ${getOpenCloseState(
                    body?.direction, body?.offsetFlag)}, ${body?.orderVolume}手）"
                when (body?.orderStatus) {
                  "PartsTrade" -> handler.postDelayed(
                      { showReportOrderResult("部分成交$orderSummary") }, 3000)
                  "Traded" -> handler.postDelayed({ showReportOrderResult("全部成交$orderSummary") },
                      3000)
                  "Reported" -> handler.postDelayed(
                      { showReportOrderResult("委托成功$orderSummary") }, 3000)
                  "Abandoned" -> handler.postDelayed({ showReportOrderResult("废单$orderSummary") },
                      3000)
                  "NotReported", "ToBeReported" -> handler.postDelayed(
                      { showReportOrderResult("委托待报单$orderSummary") }, 3000)
                }
                handler.postDelayed({
                  currentAssetUnitFragment?.refreshData(currentAssetUnit)
                }, 500)
              }
            })
    WSManager.bindToLifecycle(this)
        .registNotify(WSCmd.RTN_TRADE,
            object : WsResponseHandler<WsResp<JSONObject>>() {
              override fun onSuccess(state: String?, response: WsResp<JSONObject>?,
                                     responseStr: String?) {
                // Every trade report refreshes the current page at once, without a delay.
                currentAssetUnitFragment?.refreshData(currentAssetUnit)
              }
            })
    WSManager.bindToLifecycle(this)
        .registNotify(WSCmd.FRONT_DISCONNECTED,
            object : WsResponseHandler<WsResp<JSONObject>>() {
              override fun onSuccess(state: String?, response: WsResp<JSONObject>?,
                                     responseStr: String?) {
                // A front disconnect hands recovery to TradeService.reLogin.
                TradeService.reLogin()
              }
            })
  }

  /**
   * The dialog is created once and keeps the first account it was given; later calls only re-show
   * it and replace its click listener. A null account shows nothing, but the flag is still
   * cleared, so a later activation event can try again.
   */
  private fun showActiveDialog(tradeAccount: TradeAccount?) {
    tradeAccount?.let {
      if (mDialog == null) {
        mDialog = ActivateConfirmDialog(mActivity, it)
      }
      mDialog?.show()
      mDialog?.setOnclickListener { activateUnit() }
    }
    needActivateUnit = false
  }

  // Shows a failure if activation gets no response within 10 seconds.
  private fun countDown() {
    // Cancels any earlier timer first, so at most one timeout is pending. The task runs on the
    // Timer thread and moves the dialog update onto the UI thread.
    stopCountDown()
    synchronized(lock) {
      timer = Timer()
      timer?.schedule(object : TimerTask() {
        override fun run() {
          mActivity.runOnUiThread {
            resultDialog?.hideProgress()
            resultDialog?.showFail(null)
          }
        }
      }, 10000)
    }
  }

  private fun stopCountDown() {
    synchronized(lock) {
      timer?.cancel()
      timer = null
    }
  }

  /**
   * The order is: show the result dialog, start the 10 s timeout, then send LOGIN_INIT with the
   * current token. Confirming a success shows the content; confirming a failure goes back to the
   * login view in the named mode.
   */
  private fun activateUnit() {
    if (resultDialog == null) {
      resultDialog = ActivateResultDialog(mActivity)
    }
    resultDialog?.show()
    countDown()
    resultDialog?.setOnConfirmClickListener {
      when (it) {
        "SUCCESS" -> showContentView()
        "FAIL" -> showLoginView("基础模式登录")
      }
    }
    val json = JSONObject()
    json.put("token", DataManager.token)
    WSManager.bindToLifecycle(this)
        .request(WSCmd.LOGIN_INIT, json,
            object : WsResponseHandler<WsResp<BaseResp>>() {
              override fun onSuccess(state: String?, response: WsResp<BaseResp>?,
                                     responseStr: String?) {
                val body = response?.body
                // The countdown stops before the dialog is updated, so the timeout cannot
                // overwrite a reply that has arrived. Any state other than SUCCESS or FAIL is
                // shown as a failure with no message.
                stopCountDown()
                when (state) {
                  "SUCCESS" -> resultDialog?.showSuccess()
                  "FAIL" -> resultDialog?.showFail(body?.message)
                  else -> resultDialog?.showFail(null)
                }
              }

              override fun onFailure(t: Throwable?) {
                // A transport failure also stops the countdown and shows a generic failure.
                stopCountDown()
                resultDialog?.showFail(null)
              }
            })
  }

  /**
   * Slides the banner in and schedules its slide-out 3 s later. If a second tip arrives inside
   * that window, its text replaces the first, but the earlier hide still fires on the first tip's
   * schedule.
   */
  internal fun showReportOrderResult(tip: String) {
    tv_status?.text = tip
    showResultAnimation()
    tv_status?.postDelayed({
      hideResultAnimation()
    }, 3000)
  }

  private fun showResultAnimation() {
    tv_status?.let {
      // translationY is absolute: showing moves the view to +50 dp, and hiding (below) moves it to
      // -50 dp, not back to 0.
      ObjectAnimator.ofFloat(it, "translationY", Utils.getContext().dp2px(50)
          .toFloat())
          .apply {
            duration = 200
          }
          .start()
    }
  }

  private fun hideResultAnimation() {
    tv_status?.let {
      ObjectAnimator.ofFloat(it, "translationY", -Utils.getContext().dp2px(50)
          .toFloat())
          .apply {
            duration = 200
          }
          .start()
    }
  }

  /**
   * Loading starts only with a trade login; otherwise the login event triggers it.
   */
  override fun lazyload() {
    if (User.isTradeLogin()) {
      loadData()
    }
  }

  /**
   * Outside the single-account mode, the account is queried once here for its id and navigation,
   * and the poll then covers asset units. In that mode the poll's first run queries the account
   * immediately.
   */
  private fun loadData() {
    if (!User.isClassTradeLogin()) {
      queryAccount()
    }
    queryAccountAtTime()
  }

  private fun queryAccountAtTime() {
    handler.removeCallbacks(runnable)
    handler.post(runnable)
  }

  /**
   * The reply steps run in order: store the account, open the activation dialog if one is pending,
   * build the single-account view once in that mode, fill in the fund account text, then navigate
   * once if requested.
   */
  private fun queryAccount() {
    WSManager.bindToLifecycle(this)
        .request(WSCmd.QUERY_TRADE_ACCOUNT,
            object : WsResponseHandler<WsResp<TradeAccount>>() {
              override fun onSuccess(response: WsResp<TradeAccount>?,
                                     responseStr: String?) {
                loadService?.showSuccess()
                val body = response?.body
                account = body
                User.setTradeAccount(body)
                if (needActivateUnit) {
                  showActiveDialog(body)
                }
                if (User.isClassTradeLogin() && !classLoginHasInit) {
                  LogUtils.d(TAG, "经典模式登录")
                  // showClassLogin replaces currentAssetUnitFragment, so initAccountUnit then
                  // reaches the new fragment.
                  showClassLogin(body?.toAssetUnitCommon())
                  classLoginHasInit = true
                  currentAssetUnitFragment?.initAccountUnit(
                      body?.toAssetUnitCommon())
                }
                tv_fund_account?.text = body?.accountId
                if (skipToIndex) {
                  ARouter.getInstance()
                      .build("/quant/detail")
                      .withString("id", strategyId)
                      .withBoolean("showAccount", skipToIndex)
                      .navigation()
                  skipToIndex = false
                }
              }
            })
  }

  fun changeCategory(category: Category?) {
    this.category = category
  }

  /**
   * The empty click listener makes the overlay consume taps, so the content beneath cannot be
   * reached. removeAllViews keeps a single login view across repeated calls.
   */
  internal fun showLoginView(loginType: String = "量化模式登录") {
    val view = TradeAccountLoginDialogView(mActivity)
    view.setLoginType(loginType)
    val layout = requireView().findViewById<FrameLayout>(R.id.fl_login)
    layout?.setOnClickListener { }
    layout?.show()
    layout?.removeAllViews()
    layout?.addView(view)
  }

  private fun queryAssetUnit() {
    WSManager.bindToLifecycle(this)
        .request(WSCmd.QUERY_ASSET_UNIT,
            object : WsResponseHandler<WsListResp<AssetUnit>>() {
              override fun onSuccess(response: WsListResp<AssetUnit>?,
                                     responseStr: String?) {
                loadService?.showSuccess()
                // The list is cleared before the null check, so a reply without a list leaves it
                // empty and changes nothing else.
                assetUnitList.clear()
                response?.body?.list?.let {
                  assetUnitList.addAll(it)
                  if (!hasInit) {
                    addDataToList(it)
                    initTab()
                    hasInit = true
                  }
                  // getOrNull covers a list that shrank. Example: with 3 units on page 2, a poll
                  // that returns 2 units sets currentAssetUnit to null.
                  currentAssetUnit = assetUnitList.getOrNull(currentPageIndex)?.toAssetUnitCommon()
                  currentAssetUnitFragment?.initAccountUnit(currentAssetUnit)
                }
              }
            })
  }

  /**
   * Builds one page per unit, each with its unit under "extra_unit". DataManager receives the same
   * list object, so later clear/addAll calls in queryAssetUnit show up there too.
   */
  private fun initTab() {
    tab.setTabBarData(assetUnitNameList, 0)
    DataManager.mAssetUnitList = assetUnitList
    val fragments: ArrayList<AssetUnitFragment> = ArrayList()
    for (assetUnit in assetUnitList) {
      val fragment = AssetUnitFragment()
      val assetUnitCommon = assetUnit?.toAssetUnitCommon()
      fragment.arguments = bundleOf(Pair("extra_unit", assetUnitCommon))
      if (assetUnit.isHandAsset) {
        handAssetUnitFragment = fragment
      }
      fragments.add(fragment)
    }
    // Needs a non-empty list; the first unit is the initial page.
    currentAssetUnit = assetUnitList[0].toAssetUnitCommon()
    currentAssetUnitFragment = fragments.first()
    val pagerAdapter = PagerAdapter(childFragmentManager)
    pagerAdapter.mFragments.addAll(fragments)
    view_pager.adapter = pagerAdapter
    view_pager.offscreenPageLimit = 1
    view_pager.currentItem = 0
    view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(p0: Int) {

      }

      override fun onPageScrolled(p0: Int,
                                  p1: Float,
                                  p2: Int) {

      }

      // Keeps the index, the unit, the page fragment and the tab in step, and refreshes the newly
      // shown page.
      override fun onPageSelected(index: Int) {
        currentPageIndex = index
        currentAssetUnit = assetUnitList[index].toAssetUnitCommon()
        currentAssetUnitFragment = fragments[index]
        currentAssetUnitFragment?.refreshData(currentAssetUnit)
        tab.setCurrentIndex(index)
      }
    })
    // A tab tap sets the unit and scrolls the pager; the resulting onPageSelected does the
    // refresh.
    tab.setOnItemClickListener { _, index ->
      currentAssetUnit = assetUnitList[index].toAssetUnitCommon()
      view_pager.setCurrentItem(index, true)
    }
  }

  /**
   * Rebuilds the name list and tells TradeService the id of each unit marked as the hand asset.
   */
  private fun addDataToList(data: ArrayList<AssetUnit>) {
    assetUnitNameList.clear()
    for (assetUnit in data) {
      if (assetUnit.isHandAsset) {
        TradeService.setHandAssetId(assetUnit.id)
      }
      assetUnit.name?.let {
        assetUnitNameList.add(it)
      }
    }
  }

  /**
   * A missing info object counts the same as an abnormal account and leads to the solution query.
   * The request is dropped when the fragment is destroyed.
   */
  private fun checkAccountState() {
    RetrofitManager.model
        .checkAccountState()
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()
        .subscribeBy {
          if (it.info == null || !it.info.isAccountNormal) {
            queryExceptionSolutionList()
          }
        }
  }

  /**
   * A pending solution shows the adjust view with its data; no solution hides it and checks for
   * open exceptions instead. Errors are ignored. The dismiss listener is set again on every call,
   * and it also falls through to the exception list.
   */
  private fun queryExceptionSolutionList() {
    RetrofitManager.model
        .myExceptionSolution()
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()
        .subscribeBy(onError = {
        }) {
          val exceptionBean = it.info
          view_asset_unit_adjust?.showElseGone {
            exceptionBean != null
          }
          if (exceptionBean != null) {
            view_asset_unit_adjust?.setData(it.info)
          } else {
            queryExceptionList()
          }
        }
    view_asset_unit_adjust?.setOnDismissListener {
      view_asset_unit_adjust?.gone()
      queryExceptionList()
    }
  }

  private fun queryExceptionList() {
    RetrofitManager.model
        .myExceptionList()
        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        .filterApiError()
        .subscribeBy(onError = {
        }) {
          // The notice is visible only while an exception exists. Having none records
          // exception_has_handle = false in Hawk.
          view_exception_notice?.showElseGone {
            it.info != null
          }
          if (it.info == null) {
            Hawk.put("exception_has_handle", false)
          }
        }
  }

  /**
   * Ends the pull-to-refresh and forwards the chosen instrument to the hand-asset page. It does
   * nothing without a category or a hand-asset page.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onDataCompleted(event: DataHasCompletedEvent) {
    refresh_view.finishRefresh()
    if (category != null) {
      handAssetUnitFragment?.changeAccountViewCategory(category!!.inst, true)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onBeginReportOrder(event: BeginReportOrderEvent) {
    showReportOrderResult(event.tip)
  }

  /**
   * In the single-account mode only one account query runs, and no poll starts here; otherwise
   * loadData starts polling. Notifications are then registered and the login flag is stored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onTradeLogin(event: TradeLoginSuccessEvent) {
    requireView().findViewById<FrameLayout>(R.id.fl_login)
        ?.gone()
    showContentView()
    if (event.classLogin) {
      queryAccount()
    } else {
      loadData()
    }
    registerNotify()
    User.setTradeLogin(true)
  }

  /**
   * Creates a new fragment each time, passes the unit under "extra_unit", and shows it in
   * fl_content.
   */
  private fun showClassLogin(assetUnitCommon: AssetUnitCommon?) {
    currentAssetUnitFragment = AssetUnitFragment()
    val bundle = bundleOf(Pair("extra_unit", assetUnitCommon))
    currentAssetUnitFragment?.arguments = bundle
    showHelper?.showFragment(currentAssetUnitFragment!!)
    showContentView()
  }

  /**
   * The STOMP subscription is delayed 300 ms behind the account-state check.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetToken(event: GetTokenSuccessEvent) {
    checkAccountState()
    delaySubscribeMessage()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetToken(event: AccountUnitActivateEvent) {
    if (needActivateUnit) {
      return
    }
    needActivateUnit = true
    queryAccount()
  }

  /**
   * Hides the content and puts the login overlay on top.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLogin(event: LoginEvent) {
    fl_content?.gone()
    showLoginView()
  }

  /**
   * Logging out only drops the socket connection; the views are left as they are.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLoginOut(event: LogoutEvent) {
    WSManager.disconnect()
  }

  private fun delaySubscribeMessage() {
    handler.postDelayed({
      subscribeMessage()
    }, 300)
  }

  /**
   * Dispatches on the message type, and unknown types are ignored. An executed solution passes its
   * result status on only when the body and status are non-null.
   */
  private fun subscribeMessage() {
    StompManager.subscribe("/private/messages",
        object : WsResponseHandler<StompResp<ExceptionBean>>() {
          override fun onSuccess(response: StompResp<ExceptionBean>?,
                                 responseStr: String?) {
            when (response?.type) {
              "ExceptionTriggeredEvent" -> {
                view_exception_notice?.show()
              }
              "SolutionSubmittedEvent" -> {
                view_asset_unit_adjust?.show()
                view_asset_unit_adjust?.setData(response.body)
              }
              "SolutionExecutedEvent" -> {
                response.body?.resultStatus?.let {
                  handExceptionByStatus(it)
                }
              }
              "TradingAccountStatusChangedEvent" -> {
                view_exception_notice?.showElseGone {
                  // The notice is shown only for a non-null body whose account is not normal, and
                  // hidden otherwise.
                  response.body != null && !response.body!!.isAccountNormal
                }

              }
            }
          }
        })
  }

  /**
   * A failure shows the failure view, and dismissing it brings the adjust view back. Other
   * statuses are ignored.
   */
  private fun handExceptionByStatus(status: String) {
    when (status) {
      "PROCESSING" -> {
        view_asset_unit_adjust?.show()
      }
      "SUCCESS" -> {
        view_asset_unit_adjust?.gone()
      }
      "FAIL" -> {
        view_exception_solute_fail?.show()
        view_exception_solute_fail?.setOnDismissListener {
          view_asset_unit_adjust?.show()
        }
      }
    }
  }

  // Polls the account or asset units every 5 seconds.
  private inner class QueryAccountRunnable : Runnable {
    /**
     * The login mode is checked on every run, so a mode switch takes effect on the next tick. The
     * loop reposts itself after LOOP_ACCOUNT_TIME; the only removal in this class is in
     * queryAccountAtTime, which posts it again right away.
     */
    override fun run() {
      if (User.isClassTradeLogin()) {
        queryAccount()
      } else {
        queryAssetUnit()
      }
      handler.postDelayed(runnable, LOOP_ACCOUNT_TIME)
    }
  }

  /**
   * The socket is dropped in the background and reconnected in the foreground, where the container
   * visibility is also re-applied.
   */
  override fun foregroundToBackground() {
    WSManager.disconnect()
  }

  override fun backgroundToForeground() {
    showContentView()
    WSManager.startConnect()
  }

  /**
   * In the single-account mode fl_content is shown and the tab/pager hidden; otherwise the
   * reverse. Resetting classLoginHasInit lets the next account query in that mode rebuild the
   * view.
   */
  private fun showContentView() {
    fl_content?.showElseGone { User.isClassTradeLogin() }
    tab?.showElseGone { !User.isClassTradeLogin() }
    view_pager?.showElseGone { !User.isClassTradeLogin() }
    classLoginHasInit = false
    TradeService.getMineStrategyProduce()
  }
}
