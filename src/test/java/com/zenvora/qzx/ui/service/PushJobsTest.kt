/*
 * Robolectric tests of push handling. GTReceiveActivity decodes a push from its "opt" extra,
 * either plain Base64 or "_gz64_" followed by gzipped Base64, and forwards it to
 * SchemeFilterActivity. A transmit message delivered through PushManager reaches IntentService,
 * which shows a GetuiTransactionDialog while MainActivity lives and a notification once it is
 * destroyed. Registration ties the push client id to the signed-in account in LoginArea's state.
 */
package com.zenvora.qzx.ui.service

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.testing.ScreenTesting
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.GTReceiveActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.dialog.GetuiTransactionDialog
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.areas.LoginArea
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs A 22 and L 105, 105a: push registration; a push message's dialog or notification; a push opened from the tray. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Starts the servers once, before any test of the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.startAll()
    }

    /**
     * Builds a trade-deal transmit message whose JSON body carries the given title, so each
     * delivery can be told apart by its title.
     */
    private fun deal(title: String) = GTTransmitMessage("task-1", "msg-1", "payload-1", JSONObject().put("extra", JSONObject()
        .put("title", title).put("content", "rb2510 买入 1 手已成交")
        .put("optionMap", JSONObject().put("type", "TRADE-RTN-DEAL").put("url", "qzx://app/trade/home"))).toString().toByteArray())

    @Test
    fun trayPushOpensTheTradeTabOrItsLink() {
        // The trade-deal push carries an empty URL, so the app must choose the trade tab itself.
        val deal = JSONObject().put("extra", JSONObject().put("title", "成交提醒")
            .put("optionMap", JSONObject().put("type", "TRADE-RTN-DEAL").put("url", ""))).toString()
        // `use` closes the gzip stream, which writes its trailer before the bytes are taken.
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(deal.toByteArray()) } }.toByteArray()
        Robolectric.buildActivity(GTReceiveActivity::class.java,
            Intent().putExtra("opt", "_gz64_" + Base64.encodeToString(zipped, Base64.DEFAULT))).setup()
        assertEquals("/trade/home", awaitStarted(SchemeFilterActivity::class.java).getStringExtra("action"))

        val news = JSONObject().put("extra", JSONObject().put("title", "要闻")
            .put("optionMap", JSONObject().put("type", "NEWS").put("url", "qzx://app/news/detail/9"))).toString()
        // This push has no "_gz64_" prefix, so it is read as plain Base64.
        Robolectric.buildActivity(GTReceiveActivity::class.java,
            Intent().putExtra("opt", Base64.encodeToString(news.toByteArray(), Base64.DEFAULT))).setup()
        // The push's link is forwarded as the "scheme_uri" extra, unchanged.
        assertEquals(Uri.parse("qzx://app/news/detail/9"),
            awaitStarted(SchemeFilterActivity::class.java).getParcelableExtra<Uri>("scheme_uri"))
    }

    @Test
    fun tradeMessageShowsItsDialogOrANotification() {
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val app = RuntimeEnvironment.getApplication()
        // MainActivity registers the app's GTIntentService; the push SDK hands messages to it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The service is created by hand, as the push SDK would hand messages to it.
        Robolectric.buildService(IntentService::class.java).create()
        assertTrue(PushManager.getInstance().deliverTransmitMessage(app, deal("成交提醒")))
        waitUntil { ShadowDialog.getShownDialogs().any { it is GetuiTransactionDialog && it.isShowing } }

        // With MainActivity destroyed, the next message should become a notification instead of a
        // dialog.
        main.pause().stop().destroy()
        PushManager.getInstance().deliverTransmitMessage(app, deal("成交通知"))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        // The newest notification must carry the second message's title.
        assertEquals("成交通知", shadowOf(notifications.allNotifications.last()).contentTitle.toString())
    }

    @Test
    fun startRegistersForPushAndBindsTheClientIdToTheUser() {
        val account = ScreenTesting.signIn()
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        // Only log entries added after this count, so pushes logged by earlier tests are ignored.
        val asked = LoginArea.state().pushLog.size
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // the push SDK starts the app's service with the device's client id, as the system would
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == IntentService::class.java.name }
            ?.let { Robolectric.buildService(IntentService::class.java, it).create().startCommand(0, 1) }
        // The `!!` fails the test if the SDK has no client id.
        val clientId = PushManager.getInstance().getClientid(app)!!
        waitUntil { LoginArea.state().pushLog.drop(asked).any { it.optString("deviceToken") == clientId } }
        // The binding is keyed by client id, and its userId must be the signed-in account's id.
        assertEquals(account.id, LoginArea.state().pushBindings[clientId]?.optString("userId"))
    }
}
