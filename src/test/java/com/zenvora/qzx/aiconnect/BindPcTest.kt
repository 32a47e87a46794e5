package com.zenvora.qzx.aiconnect

import android.app.Activity
import android.content.Intent
import com.google.zxing.client.android.Intents
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.scanRequest
import com.zenvora.qzx.testing.ScreenTesting.shownFragment
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.qzx.ui.activity.CustomCaptureActivity
import com.zenvora.standin.rest.areas.AiConnectArea
import com.zenvora.standin.rest.areas.PcClient
import com.zenvora.standin.rest.areas.RcToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 81, bind the PC client: scan its QR code (the scanner's result handed back as it returns it),
 * confirm, then authorise the client's user login and trade login from the phone.
 */
@RunWith(RobolectricTestRunner::class)
class BindPcTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    /** Opens AI connect unbound, taps 绑定 and hands back [scanned] as the scanner's result. */
    private fun scan(scanned: String): AiConnectActivity {
        signIn()
        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the bind screen") { texts(activity).contains("尚未绑定电脑") }
        click(activity.window.decorView, "绑定")
        val request = scanRequest(activity)
        assertEquals(CustomCaptureActivity::class.java.name, request.intent.component?.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, scanned))
        waitUntil("the PC to confirm") { texts(activity).contains("确认绑定") }
        click(activity.window.decorView, "确认绑定")
        return activity
    }

    @Test
    fun scanningThePcClientsCodeBindsItAndLogsItIn() {
        val pc = AiConnectArea.state().let { it.pc }
        val activity = scan(pc.qrCode())
        waitUntil("the binding") { texts(activity).contains("绑定成功") }
        val token = AiConnectArea.state().tokens.single()
        assertEquals(PHONE_ID, token.controllerDeviceId)
        assertEquals(RcToken.ENABLED, token.status)

        // watching the strategies connects to the client, which has no user logged in yet
        click(activity.window.decorView, "查看策略")
        waitUntil("the client's state") { texts(activity).contains("电脑端未授权") }
        click(activity.window.decorView, "授权")
        waitUntil("the strategies") { texts(activity).contains("双均线趋势") }
        assertTrue(shownFragment(activity, AiBindedFragment::class.java) != null)
        assertEquals(PcClient.TRADE_LOGINED, pc.state)
        assertEquals(listOf("connect", "user-login", "trade-login"),
            AiConnectArea.state().commands.map { it.getString("command") }.filter { it != "disconnect" })
    }
}
