/*
 * Decodes a JSON payload from the "opt" extra and routes the user according to the "type" found in
 * its "extra.optionMap" object. Two trade types and two risk-control types go through the ARouter
 * "/app/filter" path with the action "/trade/home". The risk-control types also pass an account id
 * taken from the url. Any other type opens SchemeFilterActivity with the title and url. Nothing
 * happens when "opt" is absent or the JSON has no "extra" object.
 */
package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.util.GzipUtils
import com.zenvora.qzx.util.parseJSONObject

class GTReceiveActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "opt" carries Base64 JSON, gzipped first when prefixed with "_gz64_"
        val json = intent.getStringExtra("opt")?.let { str ->
            if (str.startsWith("_gz64_")) {
                // Drops the six characters of "_gz64_" so only the Base64 body is decoded and then
                // ungzipped.
                val base64 = str.removeRange(0, 6)
                String(GzipUtils.ungzip(Base64.decode(base64, Base64.DEFAULT)))
            } else {
                String(Base64.decode(str, Base64.DEFAULT))
            }
        }
        // json is null when there is no "opt" extra, so the chain below skips all routing.
        val jsonObject = json?.parseJSONObject()
        jsonObject?.optJSONObject("extra")?.let { extra ->
            var title = extra.optString("title")
            // optString returns "" for a missing key, so a missing or empty title falls back to
            // the app name.
            if (TextUtils.isEmpty(title)) {
                title = resources.getString(R.string.app_name)
            }
            val content = extra.optString("content")
            val extraMap = extra.optJSONObject("optionMap")
            val time = System.currentTimeMillis()
            // Without an optionMap both url and type become "", which sends control to the final
            // else branch with an empty Uri.
            val url = extraMap?.optString("url") ?: ""
            val type = extraMap?.optString("type") ?: ""
            if (type == "TAKE_PROFIT_OR_STOP_LOSS" || type == "TRADE-RTN-DEAL") {
                ARouter.getInstance().build("/app/filter").withString("action", "/trade/home")
                    .navigation()
            } else if (type == "RISK_CONTROL_LOGIN" || type == "RISK_CONTROL_SL") {
                // The id is the last path segment, e.g. ".../account/123" gives "123" and
                // accountUnitId 123. A trailing slash or a non-numeric segment makes parseInt
                // throw NumberFormatException.
                val arr = url.split("/")
                ARouter.getInstance().build("/app/filter").withString("action", "/trade/home")
                    .withInt(
                        "accountUnitId", Integer.parseInt(arr[arr.size - 1])
                    ).navigation()
            } else {
                val intent = Intent(application, SchemeFilterActivity::class.java)
                intent.putExtra("__title", title)
                intent.putExtra("scheme_uri", Uri.parse(url))
                // NEW_TASK is required because the start goes through the application context, not
                // this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(intent)
            }
        }
    }

    private fun createGTUri() {
        val intent = Intent()
        intent.`package` = "com.zenvora.qzx"
        intent.component = ComponentName(
            "com.zenvora.qzx",
            "com.zenvora.qzx.ui.activity.GTReceiveActivity"
        )
        intent.putExtra("stringType", "string")
        intent.putExtra("booleanType", true)
        intent.putExtra("doubleType", 1.0)
        intent.putExtra("floatType", 1f)
        intent.putExtra("longType", 1L)
        intent.putExtra("intType", 1)

        intent.action = "android.intent.action.oppopush"
        intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK
        LogUtils.e("GTReceiveActivity",intent.toUri(Intent.URI_INTENT_SCHEME))
    }
}
