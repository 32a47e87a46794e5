package com.zenvora.qzx.testing

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.login
import com.zenvora.qzx.model.User
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.areas.LoginArea
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Idles the main looper until [done] holds, so the stand-ins' answers and the app's posts arrive. */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** How many requests under [path] the REST stand-in has answered since it started. */
fun requests(path: String) = ServerStandIn.requests.count { it.path?.startsWith(path) == true }

/** Waits for the app's start to fill the contracts table (the quote server's instruments). */
fun awaitContracts() = waitUntil { CategorySQLiteHelper.getAllCategories().isNotEmpty() }

/**
 * The next started activity (by an activity or, as ARouter does without a context, by the
 * application) whose class is [className] and that [matches]; the ones started before it are passed over.
 */
fun awaitStarted(type: Class<*>, timeoutMs: Long = 10_000, matches: (Intent) -> Boolean = { true }): Intent =
    awaitStarted(type.name, timeoutMs, matches)

fun awaitStarted(className: String, timeoutMs: Long = 10_000, matches: (Intent) -> Boolean = { true }): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var found: Intent? = null
    waitUntil(timeoutMs) {
        var next = app.nextStartedActivity
        while (next != null && (next.component?.className != className || !matches(next))) next = app.nextStartedActivity
        found = next
        next != null
    }
    return found!!
}

/**
 * Signs in a WeChat user of the stand-in the way the app does it: User.login with an auth code WeChat
 * issued; with [phone], the account has that phone bound first.
 */
fun signInWithWechat(openId: String = "o-wx-1001", phone: String? = null): User {
    if (phone != null) LoginArea.state().run { accountOf(wechatUsers.getValue(openId)).phone = phone }
    var user: User? = null
    User.login(LoginArea.state().wechatCode(openId), "guanwang", true).subscribe { user = it }
    waitUntil { user != null }
    return user!!
}

/** The latest toast's text: a plain toast's, or the app's own toast view's (util ToastUtils). */
fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString()
