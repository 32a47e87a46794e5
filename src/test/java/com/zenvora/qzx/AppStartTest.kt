package com.zenvora.qzx

import android.app.Activity
import com.garviria.qxtquote.QuoteProvider
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.util.ConfigCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job A1, the app's start: the manifest's Application (QZXApplication, which Tinker hands to QZXApp)
 * does the start-up work before any screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startUpPreparesConfigStorageQuotesAndActivityTracking() {
        assertTrue(RuntimeEnvironment.getApplication() is QZXApplication)
        assertSame(RuntimeEnvironment.getApplication(), QZXApp.getContext())
        // a release build reads the product servers of config_center.json
        assertEquals(ConfigCenter.ENV_PRODUCT, ConfigCenter.currentEnv)
        assertTrue(Hawk.isBuilt())
        val quoteConfig = QuoteProvider.getInstance().configuration
        assertEquals(ConfigCenter.getString("quote_host"), quoteConfig.host)
        assertEquals(ConfigCenter.getInt("quote_port"), quoteConfig.port)

        // activities are tracked from the start: the shown one is on top until it is gone
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(controller.get(), ActivityManager.getTopActivity())
        assertTrue(ActivityManager.hasActivity(Activity::class.java))
        controller.pause().stop().destroy()
        assertFalse(ActivityManager.hasActivity(Activity::class.java))
    }
}
