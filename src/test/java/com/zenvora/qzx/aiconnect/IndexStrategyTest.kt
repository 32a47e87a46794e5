package com.zenvora.qzx.aiconnect

import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.click
import com.zenvora.qzx.testing.ScreenTesting.clickInDialog
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.shown
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.qzx.ui.view.IndexStrategyChartView
import com.zenvora.standin.rest.areas.AiConnectArea
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 84, one manual-quant strategy: its detail (/connect/indexStrategy, chart and run button).
 */
@RunWith(RobolectricTestRunner::class)
class IndexStrategyTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    @Test
    fun theDetailShowsTheChartAndRunsTheStrategy() {
        val account = signIn()
        AiConnectArea.bound(account.id, PHONE_ID)
        val pc = AiConnectArea.state().pc
        val aiConnect = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the strategies") { texts(aiConnect).contains("查看详情") }
        click(aiConnect.window.decorView, "查看详情")
        val detail = shown(IndexStrategyActivity::class.java)
        assertTrue(texts(detail).contains("分形手动量化"))
        assertTrue(detail.findViewById<IndexStrategyChartView>(R.id.index_chart_view).isShown)

        click(detail.window.decorView, "运行")
        clickInDialog("确定")
        waitUntil("the strategy running") { pc.strategy("1002")!!.getString("status") == "RUNNING" }
    }
}
