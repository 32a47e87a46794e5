/*
 * ARouter interceptor that gates routes: listed destinations need a logged-in user, and the
 * treasure home route opens a web page instead when its map is disabled. process either interrupts
 * after starting a replacement route or continues with the original postcard, and init stores the
 * Context used for the login navigation.
 */
package com.zenvora.qzx.commen

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.model.User

@Interceptor(priority = 5)
class LoginInterceptor : IInterceptor {

    val paths = arrayListOf(
        "/mine/feedback",
        "/news/center",
        "/diagnosis/home",
        "/treasure/home",
        "/quant/home",
        "/connect/strategy-run",
        "/trade/home",
        "/market/self-select"
    )

    val uris = arrayListOf("/connect/message-center/{type}")

    private var context: Context? = null

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A route is gated when its path is in paths or its uri path is in uris; a null postcard
        // or uri never matches.
        if ((paths.find { it == postcard?.path } != null || uris.find { it == postcard?.uri?.path }
                        != null)) {
            if (!User.isLogin()) {
                ARouter.getInstance().build("/app/login").navigation(context)
                // The chain is interrupted, so the requested route is not opened.
                callback?.onInterrupt(null)
                return
            }
        }
        // This runs after the login gate, so a logged-out user asking for treasure home is sent to
        // login first.
        if (postcard?.path == "/treasure/home") {
            if (!DataManager.treasureMapEnable()) {
                ARouter.getInstance().build("/app/webview").withString("url", DataManager.getTreasureUrl()).navigation()
                callback?.onInterrupt(null)
                return
            }
        }

        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        this.context = context
    }

}
