package com.zenvora.qzx.aiconnect

import android.widget.ImageView
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.ScreenTesting.PHONE_ID
import com.zenvora.qzx.testing.ScreenTesting.open
import com.zenvora.qzx.testing.ScreenTesting.shown
import com.zenvora.qzx.testing.ScreenTesting.signIn
import com.zenvora.qzx.testing.ScreenTesting.texts
import com.zenvora.qzx.testing.ScreenTesting.waitUntil
import com.zenvora.standin.rest.areas.AiConnectArea
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 85, the message centre: the unread count on AI connect (messages newer than each type's last
 * visit), and the messages of each type (/connect/message-center/{type}).
 */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

    @After
    fun tearDown() = ScreenTesting.tearDown()

    @Test
    fun countsTheUnreadMessagesAndListsThem() {
        val account = signIn()
        AiConnectArea.bound(account.id, PHONE_ID)
        // every type last visited an hour ago; two messages came since
        val lastVisit = System.currentTimeMillis() - 3_600_000
        listOf("XIAOZHILIANGHUA", "JIAOYIXIAOXI", "ZUIXINDOGNTAI", "FUYINGTISHI").forEach { Hawk.put(it, lastVisit) }
        AiConnectArea.postMessage(account.id, "XIAOZHILIANGHUA", "策略“分形手动量化”出现开仓信号")
        AiConnectArea.postMessage(account.id, "FUYINGTISHI", "黄金2512 多单浮盈已达2000元")

        val activity = open("/connect/strategy-run", AiConnectActivity::class.java)
        waitUntil("the unread count") { activity.findViewById<android.widget.TextView>(R.id.tv_num_single).let { it.isShown && it.text == "2" } }

        activity.findViewById<ImageView>(R.id.iv_msg).performClick()
        val center = shown(MessageCenterActivity::class.java)
        waitUntil("the messages") { texts(center).contains("策略“分形手动量化”出现开仓信号") }
        assertTrue(texts(center).containsAll(listOf("小智量化", "交易消息", "最新动态", "浮盈提示", "您的电脑端已完成版本更新")))
    }
}
