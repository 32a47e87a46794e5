package com.zenvora.qzx.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zenvora.base.widget.LeftRightView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.isClassTradeLogin
import com.zenvora.qzx.commen.isTradeLogin
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.activity.AccountModifyPswActivity
import com.zenvora.qzx.ui.activity.FundDetailActivity
import com.zenvora.qzx.ui.activity.SettlementOrderActivity
import com.zenvora.qzx.ui.activity.StopOrderActivity
import com.zenvora.qzx.ui.activity.TradeActivity
import com.zenvora.qzx.ui.activity.TransactionLogActivity
import com.zenvora.qzx.ui.view.AdjustEditTextView
import com.zenvora.qzx.testing.awaitContracts
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.trade.TradeBook
import com.zenvora.standin.trade.TradeGatewayStandIn
import com.zenvora.websocket.internal.WSManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Jobs J 86-98, trading: the trade tab's login to a trading account over the gateway stand-in, its
 * asset units, a stop-loss order, the settlement statement, the trading logs, the account
 * funds and the password, for the app user whose
 * phone the stand-in's trading accounts (trade-accounts.json) are bound to.
 */
@RunWith(RobolectricTestRunner::class)
class TradeJobsTest {
    private val phone = "13800138000"
    private val book: TradeBook get() = TradeGatewayStandIn.book

    @Before
    fun signIn() {
        StandIns.startAll()
        User.isTradeLogin = false
        User.isClassTradeLogin = false
        val store = ServerStandIn.store
        val token = store.signIn(store.account(phone))
        User.currentUser = DataManager.gson.fromJson(store.accountOf(token)!!.profile().toString(), User::class.java)
            .apply { this.token = token }
        awaitContracts()
    }

    @After
    fun disconnect() {
        WSManager.disconnect()
    }

    @Test
    fun tradeTabLogsInToTheAccountAndShowsItsAssetUnits() {
        val activity = logInToTrade("8800001", "trade123")
        waitUntil { User.isTradeLogin && texts(activity).containsAll(listOf("手动交易", "量化策略一")) }
        val login = TradeGatewayStandIn.packets.last { command(it) == "ReqUserLogin" }.getJSONObject("body")
        assertEquals("8800001", login.getString("accountId"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_login).visibility)
    }

    @Test
    fun aWrongTradePasswordIsRefused() {
        val activity = logInToTrade("8800001", "wrong-password")
        waitUntil {
            TradeGatewayStandIn.packets.any { command(it) == "ReqUserLogin" && it.getJSONObject("body").optString("password") == "wrong-password" } &&
                !activity.findViewById<View>(R.id.loading).isShown
        }
        idle(500)
        assertFalse(User.isTradeLogin)
        assertTrue(activity.findViewById<View>(R.id.fl_login).isShown)
    }

    @Test
    fun accountFundsShowTheTradingAccountsBalances() {
        val tradeActivity = logInToTrade("8800001", "trade123")
        waitUntil { User.isTradeLogin && texts(tradeActivity).contains("手动交易") }
        val activity = Robolectric.buildActivity(FundDetailActivity::class.java).setup().get()
        val preBalance = book.funds(book.account("8800001")!!).preBalance
        val shown = FormatUtil.addComma(preBalance.toString())
        waitUntil { texts(activity.findViewById<LeftRightView>(R.id.tv_future_profit)).contains(shown) }
    }

    @Test
    fun aStopLossOrderIsSetOnAPosition() {
        val unit = book.unit("101")!!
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
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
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
        // the newest day of unit 101's seeded history: the rb2501 open of yesterday
        assertTrue(texts(list).any { it.contains("rb2501") && it.contains("3手") })
    }

    @Test
    fun theSettlementStatementIsShownAndConfirmed() {
        val unit = book.unit("101")!!
        unit.settlementConfirmed = false
        val controller = Robolectric.buildActivity(SettlementOrderActivity::class.java, Intent().putExtra("id", 101)).setup()
        val activity = controller.get()
        waitUntil { activity.findViewById<TextView>(R.id.tv_content).text.contains("资金账号：8800001") }
        activity.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { activity.isFinishing }
        assertTrue(unit.settlementConfirmed)
    }

    @Test
    fun theTradingPasswordIsChanged() {
        val account = book.account("8800001")!!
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
            account.password = "trade123"
        }
    }

    /** Opens the trade tab's screen (route /trade/home) and logs in with its login form. */
    private fun logInToTrade(account: String, password: String): Activity {
        val activity = Robolectric.buildActivity(TradeActivity::class.java).setup().get()
        tradeActivity = activity
        // the gateways of the client config fill the form's server list
        waitUntil { (activity.findViewById<android.widget.Spinner>(R.id.sp)?.adapter?.count ?: 0) > 0 }
        idle(200)
        activity.findViewById<EditText>(R.id.et_account_number).setText(account)
        activity.findViewById<EditText>(R.id.et_account_password).setText(password)
        activity.findViewById<View>(R.id.tv_login_account).performClick()
        return activity
    }

    private fun command(packet: org.json.JSONObject) = packet.optJSONObject("header")?.optString("command")

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The trade tab's activity: laid out between two main-thread messages, as a device's frames do. */
    private var tradeActivity: Activity? = null

    private fun idle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        while (!looper.isIdle) {
            looper.runOneTask()
            tradeActivity?.window?.decorView?.let {
                it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
                it.layout(it.left, it.top, it.right, it.bottom)
            }
        }
        looper.idleFor(Duration.ofMillis(millis))
    }

    private fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle(50)
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }
}
