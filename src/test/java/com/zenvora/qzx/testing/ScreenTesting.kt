package com.zenvora.qzx.testing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.User
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * What the screen tests share: a user signed in on a phone with an id, the screens opened the
 * way the app opens them (ARouter, its interceptors included), waiting on the main looper while the
 * stand-ins answer.
 */
internal object ScreenTesting {
    const val PHONE_ID = "a1b2c3d4e5f60718"

    /** The user signed in on the server stand-in and in the app. */
    fun signIn(): Store.Account {
        restartRouter()
        StandIns.startAll()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, PHONE_ID)
        val account = ServerStandIn.store.account("13800138000")
        val session = ServerStandIn.store.signIn(account)
        User.currentUser = User(account.id, account.nickname, "", "NORMAL", null, null).apply { token = session }
        return account
    }

    /**
     * ARouter keeps the application of the first test that started it (and starts activities from
     * it): it is started anew with this test's application.
     */
    private fun restartRouter() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper until [done] holds (the stand-ins answer from other threads). */
    fun waitUntil(what: String, timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The activities shown, the top one last. */
    private val shownActivities = ArrayList<ActivityController<out Activity>>()

    /** Opens [path] through ARouter (with the [extras] the caller puts) and shows the activity it starts. */
    fun <T : Activity> open(path: String, type: Class<T>, extras: Postcard.() -> Postcard = { this }): T {
        ARouter.getInstance().build(path).extras().navigation()
        return shown(type)
    }

    /**
     * Shows the next activity the app started, which must be a [type], as Android does: the one
     * on top pauses, the new one is created and resumed, then the one below stops.
     */
    fun <T : Activity> shown(type: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        waitUntil("${type.simpleName} to start") {
            started = app.nextStartedActivity ?: shownActivities.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity }
            started != null
        }
        val intent = started!!
        check(intent.component?.className == type.name) { "started ${intent.component} instead of ${type.name}" }
        return show(Robolectric.buildActivity(type, intent))
    }

    private fun <T : Activity> show(controller: ActivityController<T>): T {
        val below = shownActivities.lastOrNull()
        below?.pause()
        controller.setup()
        shownActivities += controller
        below?.stop()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Goes back from the top activity (it may have finished itself) to the one below, as Android does. */
    fun back() {
        val top = shownActivities.removeAt(shownActivities.size - 1)
        if (!top.get().isFinishing) top.get().onBackPressed()
        top.pause()
        shownActivities.lastOrNull()?.restart()?.resume()
        top.stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the button showing [text] on the dialog shown last (the last view showing it: a title may say the same). */
    fun clickInDialog(text: String) {
        val root = (dialog() ?: throw AssertionError("no dialog shown")).window!!.decorView
        fun last(view: View): View? = when {
            !view.isShown -> null
            view is ViewGroup -> (view.childCount - 1 downTo 0).asSequence().mapNotNull { last(view.getChildAt(it)) }.firstOrNull()
            else -> view.takeIf { it is TextView && it.text.toString() == text }
        }
        (last(root) ?: throw AssertionError("no \"$text\" shown among ${texts(root)}")).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Closes every activity shown (ScreensEndWithTheTest then runs out the main looper and stops the stand-ins). */
    fun tearDown() {
        while (shownActivities.isNotEmpty()) {
            val top = shownActivities.removeAt(shownActivities.size - 1)
            if (top.get().isFinishing.not()) top.get().finish()
            top.pause().stop().destroy()
        }
    }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val found = ArrayList<String>()
        if (view is TextView && view.text.isNotEmpty()) found += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) found += texts(view.getChildAt(i))
        return found
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The visible view showing [text] under [root]. */
    fun viewWithText(root: View, text: String): View? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun click(root: View, text: String) {
        val view = viewWithText(root, text) ?: throw AssertionError("no \"$text\" shown among ${texts(root)}")
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The dialog shown last, while it is showing. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The fragments of [type] the activity holds at any depth. */
    fun <T : Fragment> fragments(activity: FragmentActivity, type: Class<T>): List<T> {
        val all = ArrayList<Fragment>()
        fun collect(fragment: Fragment) {
            all += fragment
            fragment.childFragmentManager.fragments.forEach { collect(it) }
        }
        activity.supportFragmentManager.fragments.forEach { collect(it) }
        return all.filterIsInstance(type)
    }

    /** The one [type] fragment that is shown (added, not hidden, with its view). */
    fun <T : Fragment> shownFragment(activity: FragmentActivity, type: Class<T>): T? =
        fragments(activity, type).firstOrNull { it.isAdded && !it.isHidden && it.view?.isShown == true }
}
