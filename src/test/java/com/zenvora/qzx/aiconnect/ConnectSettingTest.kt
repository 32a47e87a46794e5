package com.zenvora.qzx.aiconnect

import android.widget.ImageView
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.back
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.clickInDialog
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.shown
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.standin.rest.areas.AiConnectArea
import com.zenvora.standin.rest.areas.PcClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 82, connection settings (/connect/setting): restart the PC client, which comes back with no
 * user logged in and is logged in again from the phone.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectSettingTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    private fun openSettings(): Pair<AiConnectActivity, ConnectSettingActivity> {
        val account = signIn()
        AiConnectArea.bound(account.id, PHONE_ID)
        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the strategies") { texts(activity).contains("双均线趋势") }
        activity.findViewById<ImageView>(R.id.iv_setting).performClick()
        return activity to shown(ConnectSettingActivity::class.java)
    }

    @Test
    fun restartingThePcClientLogsItInAgain() {
        val (activity, settings) = openSettings()
        click(settings.window.decorView, "重启电脑端")
        clickInDialog("确定")
        assertTrue(settings.isFinishing)
        back()
        waitUntil("the client back in trading") {
            AiConnectArea.state().pc.state == PcClient.TRADE_LOGINED &&
                AiConnectArea.state().commands.any { it.getString("command") == "trade-login" }
        }
        val loginCommands = setOf("connect", "client-restart", "user-login", "trade-login")
        assertEquals(listOf("connect", "client-restart", "user-login", "trade-login"),
            AiConnectArea.state().commands.map { it.getString("command") }.filter { it in loginCommands })
        waitUntil("the strategies again") { texts(activity).contains("双均线趋势") }
    }
}
