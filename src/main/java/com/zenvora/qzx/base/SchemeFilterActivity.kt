/*
 * Trampoline activity on the "/app/filter" route that turns an incoming link or action into an
 * ARouter navigation and then finishes. The target URI comes from the intent data, the
 * "scheme_uri" extra, or an "action" extra joined to the app scheme and host, while title, data,
 * type and isToMainPage extras are forwarded. When MainActivity exists the action or path picks a
 * tab, the quant page, a web view or the URI's own route; otherwise everything goes to "/app/main"
 * with the URI attached.
 */
package com.zenvora.qzx.base

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.util.isDebugMode

@Route(path = "/app/filter")
class SchemeFilterActivity :  Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ends up as either the "action" extra or the URI path, and selects the when branch below.
        var action: String?
        var uri: Uri? = intent.data
        if (uri == null) {
            uri = intent.getParcelableExtra<Uri>("scheme_uri")
        }

        val title = intent.getStringExtra("__title")
        val isToMainPage = intent.getStringExtra("isToMainPage")
        val data = intent.getSerializableExtra(BaseActivity.KEY_DATA)
        val type = intent.getStringExtra("type")
        action = intent.getStringExtra("action")
        if (action != null) {
            uri = Uri.parse(getAppScheme()+"://" + getAppHost() + action)
        } else if (uri != null) {
            action = uri.path
        }
        // No URI, or a URI without host, just opens the main route with no extras.
        if (uri != null && uri.host != null) {
            if (ActivityManager.hasActivity(MainActivity::class.java)) {
                LogUtils.d("webSocket", "app已启动 url: $uri")
                //该app已经启动
                when(action)
                {
                    "/quant/indicator-strategy"-> {
                        // 准备跳转量化首页
                        ARouter.getInstance().build("/quant/home")
                                .withBoolean("showQuantIndex", true)
                                .navigation()
                        // These branches finish and return here, skipping the later path checks.
                        finish()
                        return
                    }
                    "/news/kx",
                    "/trade/home",
                    "/news/important",
                    "/market/self-select",
                    "/news/recommend",
                    "/market/home"-> {
                        // "action" is put twice; the later put, with action, is the value that
                        // stays.
                        ARouter.getInstance().build("/app/main")
                                .withString("action", uri.path)
                                .withSerializable(BaseActivity.KEY_DATA, data)
                                .withString("type", type)
                                .withString("action", action)
                                .navigation()
                        finish()
                        return
                    }
                }

                val path = uri.path;
                // Reached only for actions not matched above; an external http or https link is
                // checked before any path prefix.
                if (uri.isCommonWebUrl()) {
                    ARouter.getInstance().
                            build("/app/webview")
                            .withString("url", uri.toString()).navigation()
                } else if (path != null && path.startsWith("/trade/position/")) {
                    // "/trade/position/42" adds accountUnitId 42; a non-numeric last segment
                    // leaves the extra out and only opens the trade tab.
                    val accountUnitId = uri.lastPathSegment?.toIntOrNull()
                    val postcard = ARouter.getInstance().build("/app/main")
                            .withString("action", "/trade/home")
                    if (accountUnitId != null) {
                        postcard.withInt("accountUnitId", accountUnitId)
                    }
                    postcard.navigation()
                } else if (path != null && path.startsWith("/app/trade/")) {
                    ARouter.getInstance().build("/app/main")
                            .withString("action", "/trade/home").navigation()
                } else if (path != null && path.startsWith("/news/detail/")) {
                    // 13 is the length of "/news/detail/", so "/news/detail/987" gives id "987".
                    val id = path.substring(13, path.length)
                    var url = "http://www.article-host.example/h5/article.html?id=" + id
                    if (isDebugMode()) {
                        url = "$url&dev=1"
                    }
                    ARouter.getInstance().build("/app/webview").withString("url", url).navigation()
                } else if (path != null && path.startsWith("/articles/")) {
                    // 10 is the length of "/articles/", so "/articles/55" gives id "55"; this
                    // branch also forwards title, isToMainPage and id.
                    val id = path.substring(10, path.length)
                    val url = "https://pages.article-host.example/static-page/article/index.html?id=" + id
                    ARouter.getInstance().build("/app/webview").
                            withString("url", url).
                            withString("__title", title).
                            withString("isToMainPage", isToMainPage).
                            withString("id", id).
                            navigation()
                } else {
                    // Any other path is routed by the URI itself with the same extras, using this
                    // activity as the context.
                    ARouter.getInstance().build(uri).
                            withString("__title", title).
                            withSerializable(BaseActivity.KEY_DATA, data).
                            withString("type", type).
                            withString("action", action).
                            navigation(this)
                }
            } else {
                //该app未启动
                LogUtils.d("webSocket", "app未启动 url: $uri")
                // Without MainActivity, the main route gets the URI as "scheme_uri" together with
                // the other extras.
                ARouter.getInstance().build("/app/main")
                        .withString("action", uri.path)
                        .withParcelable("scheme_uri", uri)
                        .withSerializable(BaseActivity.KEY_DATA, data)
                        .withString("type", type)
                        .withString("action", action)
                        .navigation(this)
            }
        } else {
            ARouter.getInstance().build("/app/main")
                    .navigation(this)
        }
        // All branches except the two early returns reach this, so the activity finishes after
        // dispatching.
        finish()
    }
}
