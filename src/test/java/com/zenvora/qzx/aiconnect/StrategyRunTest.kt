package com.zenvora.qzx.aiconnect

import android.widget.ImageView
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.clickInDialog
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.standin.rest.areas.AiConnectArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 83, run the PC client's strategies from the phone: automatic opening on and off, a strategy
 * run and paused, and what the client logged meanwhile on the log tab.
 */
@RunWith(RobolectricTestRunner::class)
class StrategyRunTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    @Test
    fun runsAndPausesAStrategyAndTurnsAutomaticOpeningOn() {
        val account = signIn()
        AiConnectArea.bound(account.id, PHONE_ID)
        val pc = AiConnectArea.state().pc
        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the strategies") { texts(activity).contains("运行策略") }
        val root = activity.window.decorView

        // automatic opening of the trading account's strategy
        val toggle = activity.findViewById<ImageView>(R.id.iv_toggle)
        toggle.performClick()
        clickInDialog("确定")
        waitUntil("automatic opening on") { pc.enableOpenPosition }
        waitUntil("the toggle on") { shadowOf(toggle.drawable).createdFromResId == R.drawable.ic_toggle_open }

        click(root, "运行策略")
        clickInDialog("确定")
        waitUntil("the strategy running") { texts(activity).contains("停止策略") }
        assertEquals("RUNNING", pc.strategy("1001")!!.getString("status"))

        click(root, "停止策略")
        clickInDialog("停止")
        waitUntil("the strategy paused") { texts(activity).contains("运行策略") && !texts(activity).contains("停止策略") }
        assertEquals("PAUSED", pc.strategy("1001")!!.getString("status"))

        click(root, "日志")
        waitUntil("the client's log") { texts(activity).containsAll(listOf("策略开始运行", "策略已暂停")) }
        assertTrue(AiConnectArea.state().commands.map { it.getString("command") }
            .containsAll(listOf("strategy-open-pos-enable", "strategy-start", "strategy-pause")))
    }
}
