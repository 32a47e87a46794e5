/*
 * Loads a verification page into web_x5 and registers the JS bridge handler nc_result to receive
 * its result. The handler parses the posted data as JSON, reads scene, token, sig and sessionId,
 * passes them to the listener and then closes the dialog. The listener starts as a no-op, so
 * setOnVerifyResultListener must be called before a result arrives, or that result is dropped.
 * Outside taps do not close the dialog.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import cn.galtaria.jsbridge.x5.lib.BridgeHandler
import cn.galtaria.jsbridge.x5.lib.CallBackFunction

import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.parseJSONObject

import kotlinx.android.synthetic.main.dialog_vertify.*

class VertifyDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_vertify

    // A no-op default, so invoke is safe even when no listener has been set.
    private var listener : (scene: String, token: String, sig: String, sessionId:String) -> Unit = {_,_,_,_ -> }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        web_x5.loadUrl("https://captcha.example/static-page/nc.html?platform=android")
        web_x5?.run {
            registerHandler("nc_result", object : BridgeHandler{
                override fun handler(data: String, function: CallBackFunction?) {
                    val json = data.parseJSONObject()
                    LogUtils.d(TAG, "json: $json")
                    // If parsing returns null, the listener is not called, but the dialog still
                    // dismisses below.
                    json?.let {
                        val scene = it.optString("scene")
                        val token = it.optString("token")
                        val sig = it.optString("sig")
                        val sessionId = it.optString("sessionId")
                        listener.invoke(scene, token, sig, sessionId)
                    }
                    // Runs on every result, valid or not, so the dialog closes after the first
                    // callback.
                    dismiss()
                }
            })
        }

    }

    // Only the last listener set is kept.
    fun setOnVerifyResultListener(listener: (scene: String, token: String, sig: String, sessionId:String) -> Unit) {
        this.listener = listener
    }
}
