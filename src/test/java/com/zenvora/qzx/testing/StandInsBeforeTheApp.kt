package com.zenvora.qzx.testing

import android.os.Looper
import com.garviria.qxtquote.QuoteProvider
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.UserHolder
import com.zenvora.qzx.ui.service.FutureService
import com.zenvora.qzx.ui.service.PermissionService
import com.zenvora.standin.StandIns
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Before Robolectric creates the app's Application for a test: the stand-in servers run, as a device's
 * servers do before the app starts, so the start-up work (contracts, saved user, quote connection) reaches
 * them; and the singletons that Robolectric's sandbox keeps from test to test are left as a new process
 * finds them: no user held, no watchlist cached, no event subscriber of an earlier test's screens, no activity
 * tracked, the quote provider not connected, with nothing registered or subscribed, no configs loaded, no
 * permission asked yet.
 */
class StandInsBeforeTheApp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        StandIns.startAll()
        // (the main looper, and with it the quote provider, exists once a test has run in this sandbox)
        val looper = Looper.getMainLooper()
        // what an earlier test's screens still had queued on the main thread (a server's late answer, the
        // layout it asked for) runs out before this test's app exists, its failures dropped: an ended
        // process would not have run it at all
        if (looper != null) while (runCatching { shadowOf(looper).idle() }.isFailure) continue
        UserHolder.user = null
        UserHolder.initialized = false
        UserHolder.isTradeLogin = false
        UserHolder.isClassTradeLogin = false
        UserHolder.tradeAccount = null
        FutureService.setFavorStocks(null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        (ActivityManager::class.java.getDeclaredField("activities").apply { isAccessible = true }
            .get(null) as MutableList<*>).clear()
        ActivityManager::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        ActivityManager::class.java.getDeclaredField("wentToBackground").apply { isAccessible = true }.setBoolean(null, false)
        DataManager.setConfigData(null)
        DataManager.setClientConfigData(null)
        DataManager.lockConfig = null
        PermissionService::class.java.getDeclaredField("hasShow").apply { isAccessible = true }.setBoolean(null, false)
        if (looper == null) return
        val provider = QuoteProvider.getInstance()
        provider.disconnect()
        provider.subscribedCategorySet.clear()
        (QuoteProvider::class.java.getDeclaredField("mQuoteContexts").apply { isAccessible = true }
            .get(provider) as MutableList<*>).clear()
    }
}
