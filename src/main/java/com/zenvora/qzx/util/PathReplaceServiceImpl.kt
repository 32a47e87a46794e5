/*
 * Normalises router paths and, when a route has no target, opens a native trade screen or a
 * WebActivity page instead, acting as both the path rewriter and the fallback handler for ARouter.
 * String and URI paths both go through ensumePath, and URIs are then passed to
 * ArouterPathVariableUtil. In onLost, the URI's path and host choose the destination, and portal
 * links get the signed-in user's token.
 */
package com.zenvora.qzx.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import arouter.plugin.ArouterPathVariableUtil
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.parseQueryString
import com.zenvora.qzx.model.User

/**
 * 自定义 ARouter 全局 Path 处理器
 */
@Route(path = "/xxx/xxx")
class PathReplaceServiceImpl : PathReplaceService, DegradeService {
    override fun init(context: Context) {
        ArouterPathVariableUtil.init(context)
    }

    override fun forString(path: String?): String? {
        return ensumePath(path)
    }

    override fun forUri(uri: Uri?): Uri? {
        return ArouterPathVariableUtil.forUri(ensumeUri(uri))
    }

    /**
     * Rebuilds the URI only when normalising changed its path; the new path is set as already
     * encoded, and the other parts of the URI are kept.
     */
    private fun ensumeUri(uri: Uri?): Uri? {
        val path = ensumePath(uri?.path)
        if (path != uri?.path) {
            return uri?.buildUpon()?.encodedPath(path)?.build()
        }
        return uri
    }

    /**
     * Empty becomes "/", a missing leading slash is added, and a path with no slash after its
     * first character gets a trailing one, e.g. "home" becomes "/home" and then "/home/", while
     * "/a/b" is left unchanged.
     */
    private fun ensumePath(path: String?): String? {
        if (path == "") {
            return "/"
        }
        val newPath = if (path?.startsWith("/") != true) {
            "/$path"
        }else{
            path
        }
        return if (!TextUtils.isEmpty(newPath) && newPath?.indexOf("/", 1) == -1) {
            "$newPath/"
        } else newPath
    }

    override fun onLost(context: Context?, postcard: Postcard?) {
        postcard?.uri?.let { oUri ->
            val path = oUri.toString()
            val urlStr = StringBuilder(path)
            // URIs with no scheme and no host are made absolute against the portal host, and a
            // separating slash is added only when the path lacks one; only the final fallback
            // branch uses this string.
            if (oUri.scheme == null && oUri.host == null) {
                if (urlStr.startsWith("/")) {
                    urlStr.insert(0, "http://portal.example")
                } else {
                    urlStr.insert(0, "http://portal.example/")
                }
            }
            val currentUser = User.currentUser
            val token = currentUser?.token
            val title = postcard.extras?.getString("__title")
            val isToMainPage =
                postcard.extras?.getBoolean("isToMainPage")

            when {
                oUri.path?.startsWith("/articles/") == true -> {
                    // Index 10 is the length of "/articles/", so the rest of the path is the
                    // article id, e.g. "/articles/42" gives "42".
                    val id = oUri.path?.substring(10, oUri.path!!.length)
                    val url =
                        "https://static.example/web/static-page/qsb/article/index.html?id=${id}"
                    WebActivity.start(context ?: QZXApp.context, url, title, isToMainPage)
                }
                oUri.path?.startsWith("/trade/position/") == true -> {
                    val postcard = ARouter.getInstance().build("/app/filter")
                        .withString("action", "/trade/home")
                    // The last path segment is passed as accountUnitId only when it parses as an
                    // Int; otherwise the filter route opens without it.
                    oUri.lastPathSegment?.toIntOrNull()?.let { postcard.withInt("accountUnitId", it) }
                    postcard.navigation()
                }
                oUri.path?.startsWith("/app/trade/") == true -> {
                    ARouter.getInstance().build("/app/filter")
                        .withString("action", "/trade/home")
                        .navigation()
                }
                // The path prefixes are tested first; a portal-host link gets the token only when
                // one exists, and otherwise it falls through to the plain web page.
                oUri.host == "portal.example" && token != null -> {
                    val url = oUri.addQuery("token", token).toString()
                    WebActivity.start(context ?: QZXApp.context, url, title, isToMainPage)
                }
                else -> {
                    WebActivity.start(
                        context ?: QZXApp.context,
                        urlStr.toString(),
                        title,
                        isToMainPage
                    )
                }
            }
        }
    }

    private fun Uri.addQuery(key: String, value: String): Uri {
        // An existing parameter with the same key is replaced rather than duplicated.
        val hashMap = query?.parseQueryString() ?: hashMapOf()
        hashMap[key] = value
        val query = joinQueryString(hashMap)
        return buildUpon().encodedQuery(query).build()
    }

    /**
     * Each key and value is URI-encoded and followed by "&", so a non-empty result ends in "&" and
     * an empty map yields an empty string.
     */
    private fun joinQueryString(queryMap: Map<String, String>): String {
        val queryBuilder = StringBuilder()
        queryMap.entries.forEach {
            val itemQuery = "${Uri.encode(it.key)}=${Uri.encode(it.value)}"
            queryBuilder.append(itemQuery)
            queryBuilder.append("&")
        }
        return queryBuilder.toString()
    }
}
