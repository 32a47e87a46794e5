/*
 * Drives the AI connect screens under Robolectric against AiConnectArea. Its state object holds
 * the PC client, the tokens, the commands the client received, its orders and the messages, and
 * the tests read them back to check what the app sent. Screens are opened and tapped through
 * ScreenTesting helpers, and every wait goes through waitUntil with a description. Most tests
 * start from openBound, which signs in, marks the phone bound to a client logged in to trading,
 * and opens the strategy-run route. A scan is simulated by answering the capture request with a
 * result intent, and ScreenTesting.tearDown runs after each test.
 */
package com.zenvora.qzx.aiconnect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.google.zxing.integration.android.IntentIntegrator
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.back
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.clickInDialog
import com.zenvora.qzx.testing.ScreenTesting.dialog
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.shown
import com.zenvora.qzx.testing.ScreenTesting.shownFragment
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.viewWithText
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.qzx.testing.awaitContracts
import com.zenvora.qzx.ui.activity.CustomCaptureActivity
import com.zenvora.qzx.ui.activity.ScanFailActivity
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.standin.rest.areas.AiConnectArea
import com.zenvora.standin.rest.areas.PcClient
import com.zenvora.standin.rest.areas.RcToken
import com.zenvora.websocket.modle.StrategyReportOrderParams
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AI connect jobs 81-85: binding the PC client, its settings, running strategies, a strategy's detail, the messages. */
@RunWith(RobolectricTestRunner::class)
class AiConnectJobsTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    /** Hands [code] back from the scanner that [activity] started, as CustomCaptureActivity returns it. */
    private fun scan(activity: Activity, code: String) {
        // The next activity that activity started for a result must be the capture screen with
        // IntentIntegrator.REQUEST_CODE; otherwise the scan was not requested the expected way.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CustomCaptureActivity::class.java.name, request.intent.component?.className)
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode)
        // Delivers RESULT_OK with the code under Intents.Scan.RESULT, to the same activity that
        // asked for it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
    }

    /** A tap on the text [text] shows: the view or the group around it that takes the click. */
    private fun touch(root: View, text: String) {
        // On failure, the message lists every text on screen.
        var view = viewWithText(root, text) ?: throw AssertionError("no \"$text\" shown among ${texts(root)}")
        // The label itself is often not clickable, so the tap goes to its nearest clickable
        // ancestor.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // Idles so that work posted by the click handler runs before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the PC client's QR code says. */
    private fun code(pc: PcClient) = JSONObject().put("deviceId", pc.deviceId).put("token", pc.qrToken).toString()

    /** AI connect opened with the phone bound to the PC client, logged in to trading, its strategies shown. */
    private fun openBound(): AiConnectActivity {
        val account = signIn()
        AiConnectArea.state().pc.rememberTradePassword = true
        // Bound to this account and PHONE_ID, with the client already in the TRADE_LOGINED state.
        AiConnectArea.bound(account.id, PHONE_ID, PcClient.TRADE_LOGINED)
        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the strategies") { texts(activity).containsAll(listOf("双均线趋势", "运行策略")) }
        return activity
    }

    @Test
    fun bindsThePcClientByScanningItsCode() {
        signIn()
        // The client starts logged out, which is why its state is shown and it has to be
        // authorized later.
        val pc = AiConnectArea.state().pc.apply { state = PcClient.UNLOGIN; rememberTradePassword = true }
        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        val root = activity.window.decorView
        waitUntil("the bind screen") { texts(activity).contains("尚未绑定电脑") }
        click(root, "绑定")
        // A string that is not a client code must lead to ScanFailActivity.
        scan(activity, "https://example.com/not-a-pc-client")
        assertTrue(texts(shown(ScanFailActivity::class.java)).contains("无法识别的二维码"))
        back()
        click(root, "绑定")
        // The valid code is the JSON that code(pc) builds from the client's deviceId and qrToken.
        scan(activity, code(pc))
        waitUntil("the PC to confirm") { texts(activity).contains("确认绑定") }
        click(root, "确认绑定")
        waitUntil("the binding") { texts(activity).contains("绑定成功") }
        // single() requires exactly one token: issued to this phone and enabled.
        val token = AiConnectArea.state().tokens.single()
        assertEquals(PHONE_ID, token.controllerDeviceId)
        assertEquals(RcToken.ENABLED, token.status)

        click(root, "查看策略")
        waitUntil("the client's state") { texts(activity).contains("电脑端未授权") }
        click(root, "授权")
        waitUntil("the strategies") { texts(activity).contains("双均线趋势") }
        assertTrue(shownFragment(activity, AiBindedFragment::class.java) != null)
        // Authorizing from the phone moves the client from UNLOGIN to TRADE_LOGINED.
        assertEquals(PcClient.TRADE_LOGINED, pc.state)
    }

    @Test
    fun rebindsAndRestartsThePcClientFromTheSettings() {
        val activity = openBound()
        val pc = AiConnectArea.state().pc
        val old = AiConnectArea.state().tokens.single()
        activity.findViewById<View>(R.id.iv_setting).performClick()
        touch(shown(ConnectSettingActivity::class.java).window.decorView, "重启电脑端")
        // The restart needs its dialog's confirm button before anything is sent.
        clickInDialog("确定")
        back()
        // the client comes back with no user logged in: the phone logs it in, and in to trading
        waitUntil("the client back in trading") { pc.state == PcClient.TRADE_LOGINED }
        val logins = listOf("connect", "client-restart", "user-login", "trade-login")
        // Filtering keeps order and duplicates, so each of the four commands must appear exactly
        // once, in this order.
        assertEquals(logins, AiConnectArea.state().commands.map { it.getString("command") }.filter { it in logins })
        waitUntil("the strategies again") { texts(activity).contains("双均线趋势") }

        activity.findViewById<View>(R.id.iv_setting).performClick()
        val settings = shown(ConnectSettingActivity::class.java)
        touch(settings.window.decorView, "重新绑定")
        // Scanned from the settings screen, because that is the activity that started the capture.
        scan(settings, code(pc))
        back()
        waitUntil("the PC to confirm") { texts(activity).contains("确认绑定") }
        click(activity.window.decorView, "确认绑定")
        waitUntil("the new binding") { texts(activity).contains("绑定成功") }
        // Binding again disables the old token, and the newest token is the enabled one.
        assertEquals(RcToken.DISABLED, old.status)
        assertEquals(RcToken.ENABLED, AiConnectArea.state().tokens.last().status)
    }

    @Test
    fun runsAndPausesAStrategyAndTogglesAutomaticOpening() {
        val activity = openBound()
        val pc = AiConnectArea.state().pc
        val root = activity.window.decorView
        val toggle = activity.findViewById<ImageView>(R.id.iv_toggle)
        toggle.performClick()
        clickInDialog("确定")
        // The toggle's state is read from the resource its drawable was created from.
        waitUntil("automatic opening on") { shadowOf(toggle.drawable).createdFromResId == R.drawable.ic_toggle_open }
        assertTrue(pc.enableOpenPosition)

        click(root, "运行策略")
        clickInDialog("确定")
        waitUntil("the strategy running") { texts(activity).contains("停止策略") }
        // The client's copy of strategy 1001 records each run and stop.
        assertEquals(PcClient.RUNNING, pc.strategy("1001")!!.getString("status"))
        click(root, "停止策略")
        // The stop dialog confirms with its own button text, not the one used for running.
        clickInDialog("停止")
        waitUntil("the strategy paused") { texts(activity).contains("运行策略") }
        assertEquals(PcClient.PAUSED, pc.strategy("1001")!!.getString("status"))

        touch(root, "日志")
        // The log must hold both entries, from the run and from the pause.
        waitUntil("the client's log") { texts(activity).containsAll(listOf("策略开始运行", "策略已暂停")) }
    }

    @Test
    fun showsAStrategysDetailAndOrdersFromIt() {
        val activity = openBound()
        val pc = AiConnectArea.state().pc
        click(activity.window.decorView, "查看详情")
        val detail = shown(IndexStrategyActivity::class.java)
        val root = detail.window.decorView
        waitUntil("the client's state of it") { texts(detail).containsAll(listOf("分形手动量化", "当前指标未运行，请点击运行")) }
        // The detail screen shows its index chart.
        assertTrue(detail.findViewById<View>(R.id.index_chart_view).isShown)
        click(root, "运行")
        clickInDialog("确定")
        waitUntil("the client's signals") { texts(detail).containsAll(listOf("停止", "分形突破，开多1手", "趋势延续，加多1手")) }

        // a manual order on the first signal, at a price typed in
        click(root, "下单")
        // The order dialog must be a DelegateConfirmDialog.
        val order = dialog() as DelegateConfirmDialog
        val keys = order.window!!.decorView
        // The expected order is au2512, LONG, OPEN, volume 1, at the typed price 782.
        assertEquals(listOf("au2512", "LONG", "OPEN", "1", "782"), orderAt782(keys, pc))
        touch(root, "我的持仓")
        waitUntil("the position added to") { texts(detail).containsAll(listOf("黄金2512", "781.0", "3/3")) }

        // take-profit and stop-loss: the client's current ones, then new ones
        touch(root, "风控设置")
        // The risk dialog must be a RiskSettingDialog.
        val risk = dialog() as RiskSettingDialog
        val profit = risk.findViewById<EditText>(R.id.et_profit)
        // The field first fills with the client's current take-profit of 100, and only then is it
        // overwritten.
        waitUntil("the client's take-profit") { profit.text.toString() == "100" }
        profit.setText("120")
        risk.findViewById<EditText>(R.id.et_loss).setText("30")
        click(risk.window!!.decorView, "确认修改")
        // The client keeps take-profit and stop-loss per strategy, keyed by instance id 1002.
        waitUntil("the new take-profit") { pc.tpsl.getJSONObject("1002").getString("takeProfitPrice") == "120" }
        assertEquals("30", pc.tpsl.getJSONObject("1002").getString("stopLossPrice"))
    }

    @Test
    fun aSignalsNoticeOpensAnOrderOnItsStrategysContract() {
        val account = signIn()
        // versionLevel is set to v2 for this client before it is bound.
        val pc = AiConnectArea.state().pc.apply { rememberTradePassword = true; versionLevel = "v2" }
        // strategy 1002 and its long position on a contract that the quote server lists
        pc.strategy("1002")!!.put("contractCode", "au2502")
        pc.positions.single().put("instrumentId", "au2502").put("instrumentName", "沪金2502")
        AiConnectArea.bound(account.id, PHONE_ID, PcClient.TRADE_LOGINED)
        awaitContracts()
        // what the notice of a close signal of strategy 1002 opens, as a push for it gives it (Utils.showGlobalDialog)
        val signal = StrategyReportOrderParams().apply { instanceId = "1002"; direction = "LONG"; price = "781"; volume = "1"; type = "STRATEGY-SIGNAL@CLOSE" }
        // The route opens with the extras type "strategy-run" and data holding the signal.
        open("/connect/strategy-run", AiConnectActivity::class.java) { withString("type", "strategy-run").withSerializable("data", signal) }
        waitUntil("the signal's order") { dialog() is DelegateConfirmDialog }
        val keys = dialog()!!.window!!.decorView
        assertEquals(listOf("沪金2502", "卖平"), listOf(R.id.tv_category_name, R.id.tv_dir).map { keys.findViewById<TextView>(it).text.toString() })
        // Closing a long position is sent as SHORT with offset CLOSE, at the typed price 782 and
        // the signal's volume 1.
        assertEquals(listOf("au2502", "SHORT", "CLOSE", "1", "782"), orderAt782(keys, pc))
    }

    /** The order that the PC client placed from the order dialog [keys] at 782, a price typed in. */
    private fun orderAt782(keys: View, pc: PcClient): List<String> {
        // Taps the 最新价 key, types 7, 8, 2 on the dialog's own keys, then confirms.
        click(keys, "最新价")
        listOf("7", "8", "2").forEach { click(keys, it) }
        clickInDialog("确定")
        waitUntil("the order") { pc.orders.isNotEmpty() }
        // single() requires exactly one order; its five fields are returned in the order the
        // callers compare them.
        return pc.orders.single().let { o -> listOf("instrumentId", "direction", "offset", "volume", "price").map { o.getString(it) } }
    }

    /**
     * The type doubles as the title, and each message is plain text with an empty image list.
     */
    private fun message(type: String, content: String, createTime: Long) = JSONObject().put("type", type).put("title", type)
        .put("contentType", "text/plain").put("content", content).put("createTime", createTime)
        .put("data", JSONObject().put("images", JSONArray()).put("type", "text/plain"))

    @Test
    fun readsTheMessageCentrePageByPageAndCountsTheUnread() {
        val activity = openBound()
        val messages = AiConnectArea.state().messages
        // twelve notices of the quant assistant since yesterday, besides the two older ones: a page is ten
        val yesterday = System.currentTimeMillis() - 86_400_000
        (1..12).forEach { messages.add(message("XIAOZHILIANGHUA", "第${it}条通知", yesterday + it * 1000L)) }
        activity.findViewById<View>(R.id.iv_msg).performClick()
        val center = shown(MessageCenterActivity::class.java)
        val pager = center.findViewById<ViewPager>(R.id.view_pager)
        // Gives the view of the pager fragment for a tab index, or null before that fragment has a
        // view.
        val page = { type: Int -> (pager.adapter as PagerAdapter).getItem(type).view }
        val list = page(0)!!.findViewById<RecyclerView>(R.id.rcv_view)
        // The notices are stamped one second apart from a day back, so 第12条通知 is the newest and
        // lands on the first page of ten.
        waitUntil("the first page") { list.adapter?.itemCount == 10 && texts(center).contains("第12条通知") }
        list.scrollBy(0, 100_000)
        // The second page brings the count to 14: the twelve notices plus the two older messages.
        waitUntil("the next page") { list.adapter?.itemCount == 14 }
        list.scrollBy(0, 100_000)
        // A second scroll brings the oldest messages into view, so their text can be found.
        assertTrue(texts(list).contains("策略“双均线趋势”已暂停运行"))

        // each type on its tab (opening a tab marks its messages read)
        listOf(1 to "780.50", 2 to "量化策略新增分形手动量化模板", 3 to "黄金2512 多单浮盈已达1250元", 0 to "第1条通知").forEach { (type, shown) ->
            touch(center.window.decorView, listOf("小智量化", "交易消息", "最新动态", "浮盈提示")[type])
            // Tapping a tab by its name must move the pager to that tab's type index.
            assertEquals(type, pager.currentItem)
            waitUntil("the messages of type $type") { page(type)?.let { texts(it) }.orEmpty().contains(shown) }
        }
        // two messages come after the visit: AI connect counts them unread
        val visited = System.currentTimeMillis()
        // Stamped after the visit, so these two count as unread even though their tabs were
        // opened.
        messages.add(message("XIAOZHILIANGHUA", "策略“分形手动量化”出现开仓信号", visited + 1))
        messages.add(message("FUYINGTISHI", "黄金2512 多单浮盈已达2000元", visited + 1))
        back()
        // The badge must be shown and read 2, one for each message added after the visit.
        waitUntil("the unread count") { activity.findViewById<TextView>(R.id.tv_num_single).let { it.isShown && it.text == "2" } }
    }
}
