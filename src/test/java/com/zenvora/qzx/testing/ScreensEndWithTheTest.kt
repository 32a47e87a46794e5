package com.zenvora.qzx.testing

import android.app.Activity
import android.os.Looper
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.standin.StandIns
import javax.annotation.Priority
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.internal.ClassTracker
import org.robolectric.internal.ShadowProvider
import org.robolectric.shadows.ShadowActivity

/**
 * Ends with each test what it left running, as the end of the app's process would: Robolectric keeps
 * the JVM, the main looper and the app's singletons from test to test, so the answers, pushes, timers
 * and layout frames of the screens a test left open ran in the next test. After each test, before
 * Robolectric resets its own state (this reset runs first), every activity still alive goes through its
 * destroy, the top one first, as the system takes them (the app's bindUntilEvent and unregister calls
 * stop their work, and the window leaves the window manager); the main looper then runs out and the
 * stand-ins stop (the next test starts them again).
 *
 * A ShadowProvider only for its reset, which Robolectric calls in the test's sandbox after every
 * test; it provides no shadows.
 */
@Priority(Int.MAX_VALUE)
class ScreensEndWithTheTest : ShadowProvider {
    override fun reset(classTracker: ClassTracker?) {
        val live = ActivityManager::class.java.getDeclaredField("activities").apply { isAccessible = true }
            .get(null) as MutableList<*>
        var failure: Throwable? = null
        // (each destroy takes its activity off the list; close() on a destroyed one does nothing)
        for (activity in live.filterIsInstance<Activity>().asReversed()) {
            runCatching { controllerOf(activity)?.close() }.onFailure { failure = failure ?: it }
        }
        runCatching { shadowOf(Looper.getMainLooper()).idle() }.onFailure { failure = failure ?: it }
        StandIns.stopAll()
        failure?.let { throw it }
    }

    private fun controllerOf(activity: Activity): ActivityController<*>? =
        ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(shadowOf(activity)) as ActivityController<*>?

    override fun getProvidedPackageNames(): Array<String> = emptyArray()

    override fun getShadows(): Collection<Map.Entry<String, String>> = emptyList()
}
