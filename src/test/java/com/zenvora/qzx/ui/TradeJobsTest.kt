/*
 * Drives the app's trading screens under Robolectric against the local servers in ServerStandIn,
 * TradeGatewayStandIn and QuoteServerStandIn, checking both what the screens show and which
 * request packets reach the trade gateway. Before each test, signIn starts every server, clears
 * both trade-login flags and installs a signed-in User built from the server's profile. After each
 * test, disconnect closes the websocket. Tests tap views found with find, shown, row and
 * viewWithText, which search only shown views, and move the main looper forward through idle and
 * waitUntil, which poll a condition while advancing the shadow clock. Assertions compare screen
 * text, the TradeBook's orders, positions and stop orders, and the JSON bodies of recorded
 * packets, which are matched by their header command.
 */
package com.zenvora.qzx.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.flyco.tablayout.CommonTabLayout
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.hawk.Hawk
import com.zenvora.base.widget.LeftRightView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.isTradeLogin
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitContracts
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.ui.activity.AccountModifyPswActivity
import com.zenvora.qzx.ui.activity.FundDetailActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.activity.SettlementOrderActivity
import com.zenvora.qzx.ui.activity.StopOrderActivity
import com.zenvora.qzx.ui.activity.TradeActivity
import com.zenvora.qzx.ui.activity.TransactionLogActivity
import com.zenvora.qzx.ui.dialog.ClosePoditionConfirmDialog
import com.zenvora.qzx.ui.dialog.ClosePositionDialog
import com.zenvora.qzx.ui.dialog.RiskManagementTipsDialog
import com.zenvora.qzx.ui.service.IntentService
import com.zenvora.qzx.ui.view.AdjustEditTextView
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import com.zenvora.standin.trade.TradeBook
import com.zenvora.standin.trade.TradeGatewayStandIn
import com.zenvora.websocket.internal.WSManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import standin.quote.QuoteServerStandIn
import java.time.Duration

/**
 * Jobs J 86-99, trading: the trade tab's login to a trading account over the gateway stand-in, its
 * asset units, an order, positions and closing one, pending orders and cancelling one, today's
 * entrustments and deals, a stop-loss order, the settlement statement, the trading logs, the account
 * funds and the password, a risk-control alert, for the app user whose
 * phone the stand-in's trading accounts (trade-accounts.json) are bound to.
 */
@RunWith(RobolectricTestRunner::class)
class TradeJobsTest {
    /**
     * The app user's phone: signIn uses it to sign in, and the order test uses it to reach the
     * same account's favourites in the store.
     */
    private val phone = "13800138000"
    /**
     * A getter, so each read goes to TradeGatewayStandIn.book afresh and nothing is captured when
     * the test instance is built.
     */
    private val book: TradeBook get() = TradeGatewayStandIn.book

    @Before
    fun signIn() {
        // Started first, because the store, gateway and quote data read below and in every test
        // come from these servers.
        StandIns.startAll()
        // Both flags are cleared so each test starts logged out of trading; a test that waits on
        // isTradeLogin would otherwise see an earlier test's login and pass at once.
        User.isTradeLogin = false
        User.isClassTradeLogin = false
        val store = ServerStandIn.store
        val token = store.signIn(store.account(phone))
        // The profile JSON is parsed into the app's User with the app's own gson, then the token
        // from signIn is set on it, so the installed user carries the session the store just
        // issued.
        User.currentUser = DataManager.gson.fromJson(store.accountOf(token)!!.profile().toString(), User::class.java)
            .apply { this.token = token }
        awaitContracts()
    }

    @After
    fun disconnect() {
        // Runs after every test, pass or fail, so a connection opened by one test does not carry
        // into the next.
        WSManager.disconnect()
    }

    @Test
    fun tradeTabLogsInToTheAccountAndShowsItsAssetUnits() {
        val activity = logInToTrade("8800001", "trade123")
        // Both the flag and the unit names are required: the flag alone could be set before the
        // asset-unit list has been drawn.
        waitUntil { User.isTradeLogin && texts(activity).containsAll(listOf("手动交易", "量化策略一")) }
        // last picks the newest ReqUserLogin, so any older login packets still in the list cannot
        // answer for this one.
        val login = TradeGatewayStandIn.packets.last { command(it) == "ReqUserLogin" }.getJSONObject("body")
        assertEquals("8800001", login.getString("accountId"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_login).visibility)
    }

    @Test
    fun aWrongTradePasswordIsRefused() {
        val activity = logInToTrade("8800001", "wrong-password")
        // Waits until the wrong password has actually been sent and the loading view has gone,
        // which marks the reply as handled.
        waitUntil {
            TradeGatewayStandIn.packets.any { command(it) == "ReqUserLogin" && it.getJSONObject("body").optString("password") == "wrong-password" } &&
                !activity.findViewById<View>(R.id.loading).isShown
        }
        // Extra looper time so any late callback has run before the test checks that the login
        // flag stayed false.
        idle(500)
        assertFalse(User.isTradeLogin)
        assertTrue(activity.findViewById<View>(R.id.fl_login).isShown)
    }

    @Test
    fun accountFundsShowTheTradingAccountsBalances() {
        val tradeActivity = logInToTrade("8800001", "trade123")
        waitUntil { User.isTradeLogin && texts(tradeActivity).contains("手动交易") }
        // Built only after the trade login is confirmed, so the fund screen opens with a logged-in
        // trading account.
        val activity = Robolectric.buildActivity(FundDetailActivity::class.java).setup().get()
        val preBalance = book.funds(book.account("8800001")!!).preBalance
        // Expected text is the book's preBalance passed through FormatUtil.addComma; the test
        // requires the fund screen's row to show exactly that string.
        val shown = FormatUtil.addComma(preBalance.toString())
        waitUntil { texts(activity.findViewById<LeftRightView>(R.id.tv_future_profit)).contains(shown) }
    }

    @Test
    fun aStopLossOrderIsSetOnAPosition() {
        val unit = book.unit("101")!!
        // The seeded rb2501 holding of unit 101, as the book returns it, is converted into the
        // app's Positions model so the screen gets the same fields the app would.
        val held = book.restPositions(unit).first { it.getString("subjectName") == "rb2501" }
        val position = DataManager.gson.fromJson(held.toString(), Positions::class.java)
        val intent = Intent().putExtra("extra_fund_unit_id", 101).putExtra("extra_position", position)
            .putExtra("position", 0)
        val activity = Robolectric.buildActivity(StopOrderActivity::class.java, intent).setup().get()
        idle(300)
        // a stop loss well below the last price (out of the quotes' reach during the run), on one of the lots held
        activity.findViewById<AdjustEditTextView>(R.id.tv_stop_price).setResult(position.lsPrice - 200 * position.priTick)
        activity.findViewById<AdjustEditTextView>(R.id.tv_delegate).setResult(1.0)
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // The commit opens a confirmation dialog; its OK sends the stop order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // The unit's stop orders are read while holding the book's monitor, as book.orders is
        // further down, so the list is not walked while the gateway side changes it.
        waitUntil { synchronized(book) { unit.stopOrders.any { it.status == "ENABLED" && it.instrumentId == "rb2501" } } }
        val stop = synchronized(book) { unit.stopOrders.first { it.status == "ENABLED" && it.instrumentId == "rb2501" } }
        assertEquals("STOP_LOSS", stop.type)
        assertEquals("LONG", stop.direction)
        assertEquals(1, stop.quantity)
    }

    @Test
    fun tradingLogsShowTheDealsOfTheLatestDay() {
        val intent = Intent().putExtra("extra_fund_unit_id", 101)
        val activity = Robolectric.buildActivity(TransactionLogActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_log)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        idle(100)
        // the newest deal of unit 101: the seeded rb2501 open of yesterday, or a trade of an earlier test today
        val newest = book.deals(book.unit("101")!!).first()
        // A row passes if it contains both the instrument id and the volume followed by 手; for
        // example, volume 2 must appear as "2手".
        assertTrue(texts(list).any { it.contains(newest.getString("instrumentId")) && it.contains("${newest.getInt("volume")}手") })
    }

    @Test
    fun theSettlementStatementIsShownAndConfirmed() {
        val unit = book.unit("101")!!
        // Reset first, so the assertion at the end can only pass if this screen's confirm sets the
        // flag again.
        unit.settlementConfirmed = false
        val controller = Robolectric.buildActivity(SettlementOrderActivity::class.java, Intent().putExtra("id", 101)).setup()
        val activity = controller.get()
        // The statement text is loaded asynchronously; the account line inside it shows that the
        // content has arrived.
        waitUntil { activity.findViewById<TextView>(R.id.tv_content).text.contains("资金账号：8800001") }
        activity.findViewById<View>(R.id.tv_confirm).performClick()
        // The activity finishing after the confirm tap is taken as the sign that the confirmation
        // round trip is done.
        waitUntil { activity.isFinishing }
        assertTrue(unit.settlementConfirmed)
    }

    @Test
    fun theTradingPasswordIsChanged() {
        val account = book.account("8800001")!!
        // A FundUnit holding only the id and account username, parsed by the app's gson, is all
        // this screen is given.
        val fundUnit = DataManager.gson.fromJson("{\"id\": 101, \"accountUsername\": \"8800001\"}", FundUnit::class.java)
        val activity = Robolectric.buildActivity(AccountModifyPswActivity::class.java,
            Intent().putExtra("extra_unit", fundUnit)).setup().get()
        try {
            activity.findViewById<EditText>(R.id.et_input_pre_psw).setText("trade123")
            activity.findViewById<EditText>(R.id.et_input_new_psw).setText("trade789")
            activity.findViewById<EditText>(R.id.et_input_confirm_psw).setText("trade789")
            activity.findViewById<View>(R.id.card_login_account).performClick()
            waitUntil { account.password == "trade789" }
        } finally {
            // Runs even when the wait times out, so the account object is always left with the
            // password the other tests log in with.
            account.password = "trade123"
        }
    }

    @Test
    fun anOrderPlacedFromTheManualUnitIsFilledAndShown() {
        // SR2501 in the user's watchlist, which the order panel's contract picker lists
        ServerStandIn.store.account(phone).favourites.apply {
            // Added only when absent, so running against a store that already holds SR2501 does
            // not list it twice.
            if (none { it.stockId == "SR2501" }) add(Store.Favourite("SR2501", "FUTURE", 0))
        }
        val activity = logInToTrade("8800001", "trade123")
        waitUntil { User.isTradeLogin && texts(activity).contains("手动交易") }
        val root = activity.window.decorView
        // the contract, picked from the watchlist
        shown<View>(root, R.id.fl_select_contract).performClick()
        val picker = ShadowDialog.getLatestDialog()
        waitUntil { viewWithText(picker.window!!.decorView, "白糖2501") != null }
        viewWithText(picker.window!!.decorView, "白糖2501")!!.performClick()
        // A non-numeric or zero price means no quote has arrived for the picked contract yet, so
        // the panel is not ready to price an order.
        waitUntil { (shown<TextView>(root, R.id.tv_new_price).text.toString().toDoubleOrNull() ?: 0.0) > 0 }
        // price: the market price (a buy at the upper limit); volume: 1 lot, typed on the keyboard
        shown<View>(root, R.id.rl_set_price).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_market_price).performClick()
        // Each keyboard dialog is closed before the next control is tapped, so getLatestDialog
        // later returns the dialog just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        shown<View>(root, R.id.rl_set_hands).performClick()
        typeOne(ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        shown<View>(root, R.id.ll_buy_long).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The upper limit is the expected price both in the confirmation and in the sent packet,
        // because a market buy is priced there.
        val upLimit = QuoteServerStandIn.quote("SR2501")!!.get("UpLiPrice").asDouble
        assertEquals(listOf("白糖2501", "买开", upLimit.toString(), "1"),
            listOf(R.id.tv_contract_value, R.id.tv_open_close_value, R.id.tv_price_value, R.id.tv_hand_num_value)
                .map { confirm.findViewById<TextView>(it).text.toString() })
        confirm.findViewById<View>(R.id.btn_ok).performClick()
        // Filters on SR2501 so that an order packet for any other contract cannot end the wait.
        waitUntil { TradeGatewayStandIn.packets.any { command(it) == "ReqOrderInsert" && it.getJSONObject("body").optString("instrumentId") == "SR2501" } }
        val sent = TradeGatewayStandIn.packets.last { command(it) == "ReqOrderInsert" }.getJSONObject("body")
        assertEquals(listOf("Buy", "Open", 1), listOf(sent.getString("direction"), sent.getString("offsetFlag"), sent.getInt("orderVolume")))
        // A delta of 0.0 demands the exact price that was shown, with no rounding between the
        // dialog and the packet.
        assertEquals(upLimit, sent.getDouble("orderPrice"), 0.0)
        // the order and trade pushes: the fill's tip on the trade tab, the new position in the list
        waitUntil { activity.findViewById<TextView>(R.id.tv_status).text.startsWith("全部成交（白糖2501") }
        waitUntil { row(root, R.id.tv_item_contract, "白糖2501") != null }
        // The order is matched by the orderRef the app sent and must have reached Traded in the
        // book, checked under the book's monitor.
        assertTrue(synchronized(book) { book.orders.any { it.orderRef == sent.getString("orderRef") && it.status == "Traded" } })
    }

    @Test
    fun positionsShowLiveProfitAndOneIsClosed() {
        val activity = logInToTrade("8800001", "trade123")
        val root = activity.window.decorView
        waitUntil { row(root, R.id.tv_item_contract, "螺纹钢2501") != null }
        // each quote of rb2501 (shown on the order panel) moves the row's profit: (last − open price) × lots × 10 a lot
        waitUntil {
            // A price that is not yet a number makes this poll return false, so waitUntil keeps
            // polling instead of failing.
            val last = shown<TextView>(root, R.id.tv_new_price).text.toString().toDoubleOrNull() ?: return@waitUntil false
            val held = heldLong("rb2501")
            // Example: last 3600, open 3550 and 2 lots give (3600 − 3550) × 2 × 10 = 1000, so the
            // row must show "+" followed by double2Str(1000); a result of zero or less gets no
            // prefix.
            val profit = (last - held.getDouble("open_price")) * held.getInt("positionVolume") * 10
            row(root, R.id.tv_item_contract, "螺纹钢2501")?.findViewById<TextView>(R.id.tv_item_yearRate)?.text ==
                (if (profit > 0) "+" else "") + FormatUtil.double2Str(profit)
        }
        // Read before closing, so the later waits can expect exactly one lot fewer.
        val lots = heldLong("rb2501").getInt("positionVolume")
        // the position picked, then closed: one of yesterday's lots at the market price (a sell at the lower limit)
        val close = closeOneLotOfRebar(root)
        close.findViewById<View>(R.id.tv_market_price).performClick()
        val lowLimit = QuoteServerStandIn.quote("rb2501")!!.get("LoLiPrice").asDouble
        // The shown price must equal the lower limit's toString exactly before the close is sent.
        waitUntil { close.findViewById<TextView>(R.id.tv_price).text == lowLimit.toString() }
        close.findViewById<View>(R.id.btn_close).performClick()
        val confirm = ShadowDialog.getLatestDialog() as ClosePoditionConfirmDialog
        assertEquals(listOf("卖平", "1"), listOf(R.id.tv_direction_value, R.id.tv_transaction_num_value)
            .map { confirm.findViewById<TextView>(it).text.toString() })
        confirm.findViewById<View>(R.id.btn_ok).performClick()
        // The book's position must drop by one; for example, 3 lots must become 2.
        waitUntil { heldLong("rb2501").getInt("positionVolume") == lots - 1 }
        val sent = TradeGatewayStandIn.packets.last { command(it) == "ReqOrderInsert" }.getJSONObject("body")
        assertEquals(listOf("rb2501", "Sell", "Close", 1), listOf(sent.getString("instrumentId"), sent.getString("direction"),
            sent.getString("offsetFlag"), sent.getInt("orderVolume")))
        // The row's holding column begins with the new lot count and a slash, so 2 remaining lots
        // must show as "2/…".
        waitUntil { row(root, R.id.tv_item_contract, "螺纹钢2501")?.findViewById<TextView>(R.id.tv_item_deposit)?.text?.startsWith("${lots - 1}/") == true }
    }

    @Test
    fun aCloseIsSentAtThePriceItsConfirmationShows() {
        val activity = logInToTrade("8800001", "trade123")
        val root = activity.window.decorView
        waitUntil { row(root, R.id.tv_item_contract, "螺纹钢2501") != null }
        val close = closeOneLotOfRebar(root)
        close.findViewById<View>(R.id.tv_opponent_price).performClick()
        // The opponent price fills in only once a quote is known, so the test waits for a positive
        // number.
        waitUntil { (close.findViewById<TextView>(R.id.tv_price).text.toString().toDoubleOrNull() ?: 0.0) > 0 }
        close.findViewById<View>(R.id.btn_close).performClick()
        // the opponent price (the best bid, for a sell) follows the quotes while the confirmation is open
        val confirm = ShadowDialog.getLatestDialog() as ClosePoditionConfirmDialog
        val price = confirm.findViewById<TextView>(R.id.tv_transaction_price)
        val first = price.text.toString()
        // Passes only after at least one further quote has changed the price while the
        // confirmation is still open.
        waitUntil { price.text.toString() != first }
        val confirmed = price.text.toString().toDouble()
        confirm.findViewById<View>(R.id.btn_ok).performClick()
        waitUntil { TradeGatewayStandIn.packets.any { command(it) == "ReqOrderInsert" } }
        val sent = TradeGatewayStandIn.packets.last { command(it) == "ReqOrderInsert" }.getJSONObject("body")
        // The sent price must equal the confirmation's latest value, not the first value the
        // dialog showed.
        assertEquals(confirmed, sent.getDouble("orderPrice"), 0.0)
    }

    @Test
    fun aPendingOrderIsListedAndCancelled() {
        // an order resting in the book: a buy at the lower limit, out of the quotes' reach during the run
        val low = QuoteServerStandIn.quote("cu2501")!!.get("LoLiPrice").asDouble
        // Placed directly in the book for unit 101 before login, so the pending list already holds
        // it when the trade tab loads.
        val order = book.place(book.unit("101")!!, 0, "", "cu2501", "SHFE", "Buy", "Open", "Limit", low, 1)
        val activity = logInToTrade("8800001", "trade123")
        val root = activity.window.decorView
        // The tab title being shown means the unit page's list tabs are present.
        waitUntil { User.isTradeLogin && texts(activity).contains("挂单") }
        subTab(root, 1).performClick()
        waitUntil { row(root, R.id.tv_name, "沪铜2501") != null }
        row(root, R.id.tv_name, "沪铜2501")!!.findViewById<View>(R.id.rl_cancel_position).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // The status of the object returned by place is polled directly, so the book must update
        // that same object on cancel.
        waitUntil { order.status == "Canceled" }
        val action = TradeGatewayStandIn.packets.last { command(it) == "ReqOrderAction" }.getJSONObject("body")
        // The cancel must name the order's orderSysId from the book.
        assertEquals(order.orderSysId, action.getString("orderSysId"))
        // The row must disappear from the pending list once the cancel has been answered.
        waitUntil { row(root, R.id.tv_name, "沪铜2501") == null }
    }

    @Test
    fun todaysEntrustmentsAndDealsAreListed() {
        // a deal of today in the book: a market sell opening 2 lots of i2501
        val order = book.place(book.unit("101")!!, 0, "", "i2501", "DCE", "Sell", "Open", "Market", 0.0, 2)
        // Matched at once, so the order is already filled and both the entrustment and the deal
        // exist before the app logs in.
        book.match(order)
        val activity = logInToTrade("8800001", "trade123")
        val root = activity.window.decorView
        waitUntil { User.isTradeLogin && texts(activity).contains("委托") }
        subTab(root, 2).performClick()
        waitUntil { row(root, R.id.tv_delegate_name, "铁矿石2501") != null }
        val entrusted = row(root, R.id.tv_delegate_name, "铁矿石2501")!!
        // The row shows the state, the direction, the ordered volume and the filled volume; a full
        // fill of 2 lots gives 2 for both volumes.
        assertEquals(listOf("已成", "卖开", "2", "2"), listOf(R.id.tv_delegate_state, R.id.tv_delegate_pupil,
            R.id.tv_delegate_all_vol, R.id.tv_delegate_deal_vol).map { entrusted.findViewById<TextView>(it).text.toString() })
        subTab(root, 3).performClick()
        waitUntil { row(root, R.id.tv_close_name, "铁矿石2501") != null }
        val deal = row(root, R.id.tv_close_name, "铁矿石2501")!!
        // The deal row's average price must equal the book's tradePrice in its toString form.
        assertEquals(listOf("卖开", order.tradePrice.toString(), "2"), listOf(R.id.tv_close_pupil, R.id.tv_open_avg,
            R.id.tv_close_vol).map { deal.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun aRiskAlertOffersToSetStopsOnTheTradeTab() {
        // Stored in Hawk before MainActivity is built.
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        // MainActivity registers the app's GTIntentService, which the push SDK hands messages to
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = logInToTrade("8800001", "trade123")
        waitUntil { User.isTradeLogin && texts(activity).contains("手动交易") }
        // The service is created explicitly, since Robolectric does not start services by itself.
        Robolectric.buildService(IntentService::class.java).create()
        // The payload nests title and content under extra, with optionMap carrying the alert type
        // and a URL that ends in unit id 101.
        val alert = JSONObject().put("extra", JSONObject().put("title", "风控提醒").put("content", "您有持仓未设置止盈止损")
            .put("optionMap", JSONObject().put("type", "RISK_CONTROL_SL").put("url", "qzx://app/trade/position/101")))
        // The delivery must be accepted; a false return fails the test here instead of at the
        // dialog wait.
        assertTrue(PushManager.getInstance().deliverTransmitMessage(RuntimeEnvironment.getApplication(),
            GTTransmitMessage("task-9", "msg-9", "payload-9", alert.toString().toByteArray())))
        waitUntil { ShadowDialog.getShownDialogs().any { it is RiskManagementTipsDialog && it.isShowing } }
        // last picks the newest risk dialog in case earlier ones are still in the shown list.
        val tips = ShadowDialog.getShownDialogs().last { it is RiskManagementTipsDialog }
        assertTrue(tips.findViewById<TextView>(R.id.tv_tips_reasons).text.contains("止盈止损"))
        tips.findViewById<View>(R.id.tv_ready_set).performClick()
        val started = awaitStarted(SchemeFilterActivity::class.java) { it.getStringExtra("action") == "/trade/home" }
        // The unit id 101 given in the push URL must arrive as the started activity's
        // accountUnitId extra.
        assertEquals(101, started.getIntExtra("accountUnitId", -1))
    }

    /** Opens the trade tab's screen (route /trade/home) and logs in with its login form. */
    private fun logInToTrade(account: String, password: String): Activity {
        val activity = Robolectric.buildActivity(TradeActivity::class.java).setup().get()
        // Recorded so that idle measures and lays out this activity after every main-thread task
        // from here on.
        tradeActivity = activity
        // the gateways of the client config fill the form's server list
        waitUntil { (activity.findViewById<android.widget.Spinner>(R.id.sp)?.adapter?.count ?: 0) > 0 }
        // A short pause after the server list fills, before the form is filled in.
        idle(200)
        activity.findViewById<EditText>(R.id.et_account_number).setText(account)
        activity.findViewById<EditText>(R.id.et_account_password).setText(password)
        // Returns as soon as the login is tapped; each caller waits for its own sign of success or
        // refusal.
        activity.findViewById<View>(R.id.tv_login_account).performClick()
        return activity
    }

    /**
     * Null when the packet has no header object, so such a packet equals no command name.
     */
    private fun command(packet: org.json.JSONObject) = packet.optJSONObject("header")?.optString("command")

    /** The long position in [inst] of unit 101, as the gateway gives it. */
    private fun heldLong(inst: String) = book.positions(book.account("8800001")!!, true)
        .first { it.getString("assetUnitId") == "101" && it.getString("instrumentId") == inst && it.getString("direction") == "Buy" }

    /** The close dialog of the rb2501 position listed on the unit page [root]: one lot, the price keys shown. */
    private fun closeOneLotOfRebar(root: View): ClosePositionDialog {
        // Tapping the row selects that position, which the close button then acts on.
        row(root, R.id.tv_item_contract, "螺纹钢2501")!!.performClick()
        shown<View>(root, R.id.ll_close).performClick()
        val close = ShadowDialog.getLatestDialog() as ClosePositionDialog
        close.findViewById<View>(R.id.tv_hand).performClick()
        typeOne(close)
        // Tapping the price field switches the dialog to its price keys, which callers then press.
        close.findViewById<View>(R.id.tv_price).performClick()
        return close
    }

    /** Makes the figure of the keyboard in [dialog] 1: the old figures deleted, then the key 1. */
    private fun typeOne(dialog: Dialog) {
        // Three delete taps clear at most three figures, so the field must hold three or fewer
        // beforehand; "10", for example, is cleared and then becomes "1".
        repeat(3) { dialog.findViewById<View>(R.id.fl_delete).performClick() }
        // The key is found by its text inside the ll_num keypad, so only that group's views are
        // searched.
        viewWithText(dialog.findViewById(R.id.ll_num), "1")!!.performClick()
    }

    /** The tab of the unit page's lists (持仓, 挂单, 委托, 成交) that a tap on its title reaches. */
    private fun subTab(root: View, index: Int) = shown<CommonTabLayout>(root, R.id.tab_view).getTitleView(index).parent as View

    /** The first shown view with [id] under [root]. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> shown(root: View, id: Int): T = find(root) { it.id == id } as T

    /**
     * A depth-first search that returns the first shown TextView whose text is exactly [text], or
     * null if none.
     */
    private fun viewWithText(root: View, text: String): View? = find(root) { it is TextView && it.text.toString() == text }

    /** The shown list row whose view [id] shows [text]. */
    private fun row(root: View, id: Int, text: String): View? {
        // The cell must be a TextView with this id and the exact text; when no such cell is shown,
        // the result is null.
        val cell = find(root) { it.id == id && (it as TextView).text.toString() == text } ?: return null
        var row: View = cell
        // Climbs from the cell until the parent is the RecyclerView, so the returned view is the
        // whole item view, where its sibling cells can be found.
        while (row.parent !is RecyclerView) row = row.parent as View
        return row
    }

    /**
     * A pre-order depth-first search: a parent is tested before its children, and children are
     * searched in index order.
     */
    private fun find(view: View, matches: (View) -> Boolean): View? = when {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        !view.isShown -> null
        matches(view) -> view
        // firstNotNullOfOrNull stops at the first child subtree that yields a match.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), matches) }
        else -> null
    }

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /**
     * Gathers the text of every shown TextView in tree order; EditTexts and Buttons are TextViews,
     * so their text is included too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The trade tab's activity: laid out between two main-thread messages, as a device's frames do. */
    private var tradeActivity: Activity? = null

    /** Runs the main thread's tasks due in the next [millis], one at a time, the clock moved on to each. */
    private fun idle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        // Example: now 1000 and millis 500 give end 1500; due tasks run, a task at 1200 moves the
        // clock 200 forward and runs, a task at 1800 lies past end and stops the loop, and the
        // clock is then set to 1500.
        val end = SystemClock.uptimeMillis() + millis
        while (true) {
            while (!looper.isIdle) {
                looper.runOneTask()
                tradeActivity?.window?.decorView?.let {
                    // After each task the decor view is measured exactly at its current size and
                    // laid out at its current bounds, so RecyclerView rows and other layout-driven
                    // views reflect that task before the next one runs.
                    it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
                    it.layout(it.left, it.top, it.right, it.bottom)
                }
            }
            val next = looper.nextScheduledTaskTime.toMillis()
            // The loop stops when the next task is not later than now or falls after end; tasks
            // due after end stay queued for a later call.
            if (next <= SystemClock.uptimeMillis() || next > end) break
            ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()))
        }
        // The clock always finishes at end, because the tasks that ran were due at or before it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()))
    }

    private fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        // The timeout uses wall-clock time, because idle keeps moving the shadow clock forward.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Each poll first gives the main looper 50 ms of shadow time, so UI callbacks can run
            // before the condition is checked.
            idle(50)
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            // A real sleep between polls gives the server and socket threads wall-clock time to
            // deliver their replies.
            Thread.sleep(20)
        }
    }
}
