/*
 * Shows a notice dialog whose body is an X5 web view. On creation it asks the config endpoint for
 * the capital-access statement, loads the returned URL, and closes when OK is pressed. Link clicks
 * go to the JS bridge client first. Links it leaves unhandled that point to sj.qq.com are passed
 * outside the web view in a VIEW intent.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import cn.galtaria.jsbridge.x5.lib.BridgeWebViewClient
import com.allen.library.SuperButton
import com.tencent.smtt.sdk.WebView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.dialog_transaction_notice.*

class TransactionFundDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SuperButton>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
        // This fires an asynchronous request, and only its onNext callback loads a page into
        // web_x5.
        getAgreement()
        web_x5.webViewClient = object : BridgeWebViewClient(web_x5) {
            override fun shouldOverrideUrlLoading(p0: WebView?, p1: String?): Boolean {
                // The bridge client gets the first chance; only links it reports as unhandled
                // (false) are checked here.
                var bRet = super.shouldOverrideUrlLoading(p0, p1)
                if (!bRet) {
                    // Any exception is printed and bRet stays false, so the web view loads the URL
                    // itself. An example is startActivity failing because no app handles the link.
                    try {
                        val uri = Uri.parse(p1)
                        uri.scheme
                        // 应用宝链接交给外部应用打开
                        if (p1?.contains("sj.qq.com") == true) {
                            val mIntent = Intent()
                            mIntent.action = "android.intent.action.VIEW"
                            mIntent.setData(Uri.parse(p1))
                            context.startActivity(mIntent)
                            // Returning true stops the web view from also loading the link.
                            bRet = true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()  // 打印错误信息
                    }
                }
                return bRet
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_notice
    }

    private fun getAgreement() {
        // This requests module "qzx-app", key "capital-access-statement", and reads the URL from
        // info.data.url. Errors are only printed, so no page is loaded.
        RetrofitManager.model.getConfigsByModule("qzx-app", "capital-access-statement").filterApiError().subscribeBy(
                onNext = {
                    web_x5.loadUrl(it.optJSONObject("info").optJSONObject("data").optString("url"))
                }, onError = {
            it.printStackTrace()
        })
    }

}
