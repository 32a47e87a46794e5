/*
 * Handles callbacks from the Getui push SDK, the push library this app uses. When the SDK reports
 * a client id, it sends that id and device details to the backend so the device can be reached.
 * When a pass-through message arrives, it acknowledges the message and parses the payload as JSON.
 * It then reads an "extra" object and builds an intent for SchemeFilterActivity. For messages
 * whose id marks the special channel, that activity is opened at once; for all others, a global
 * dialog is shown instead. The remaining callbacks only log.
 */
package com.zenvora.qzx.ui.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.getAppVersionName
import com.zenvora.qzx.commen.getDeviceId
import com.zenvora.qzx.model.BindingGetuiReq
import com.zenvora.qzx.model.ReceiveOpenOrCloseTip
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.getSystemVersion
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.parseJSONObject
import com.zenvora.qzx.util.sendNotification
import com.zenvora.qzx.util.showGlobalDialog
import io.reactivex.rxkotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class IntentService : GTIntentService() {
    // Message ids of the form PREFIX_xxx mark the special channel
    private val regex = Regex("^[A-Z]+_\\S+$")

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        LogUtils.e("GTIntentService", "onReceiveServicePid")
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        LogUtils.e("GTIntentService", "onReceiveCommandResult")
    }

    /**
     * A null client id returns before any request, so nothing is bound until the SDK delivers a
     * real id.
     */
    override fun onReceiveClientId(context: Context?, clientid: String?) {
        LogUtils.d("GTIntentService", "onReceiveClientId -> $clientid")
        if (null == clientid) return
        val req = BindingGetuiReq().apply {
            // With no logged-in user, the MAC address stands in as the user id, so devices can be
            // bound before login.
            userId = (User.currentUser)?.id ?: DeviceUtils.getMacAddress()
            deviceToken = clientid
            imei = getDeviceId(this@IntentService)
            deviceSystemVersion = getSystemVersion()
            appVersion = this@IntentService.getAppVersionName()
        }

        val flowable = RetrofitManager.model.bindGeTui(req)

        // The subscription is neither stored nor disposed, and the response is only logged, so a
        // failed bind is not retried here.
        flowable.subscribeBy(
                onNext = { LogUtils.d("GTIntentService", "code ${it.code}, message: ${it.msg}") },
                onError = { LogUtils.d("GTIntentService", it.message) }
        )

    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        LogUtils.e("GTIntentService", "onReceiveOnlineState")
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        val payload = msg?.payload
        // Feedback is sent before the payload is checked, so even messages with an empty payload
        // are acknowledged.
        PushManager.getInstance().sendFeedbackMessage(context, msg?.taskId, msg?.messageId, 90001);
        if (null == payload) {
            return
        }

        val payloadStr = String(payload)
        LogUtils.d("GTIntentService", "onReceiveMessageData: $payloadStr ,taskId: ${msg?.taskId} ,messageId: ${msg?.messageId} ,payloadId: ${msg?.payloadId}")

        // A null message id counts as a normal message. For example, "NEWS_42" matches the
        // pattern, but "news_42" or "NEWS" do not.
        val specialChannel = null != msg?.messageId && msg.messageId.matches(regex)
        val payloadJson = parseJSONObject(payloadStr)

        // The debug notification fires only for non-JSON payloads outside the special channel.
        // JSON payloads continue below, whether or not the app is in debug mode.
        if (null == payloadJson && !specialChannel && isDebugMode()) {
            val intent = Intent(applicationContext, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            sendNotification(this, "收到一条推送(测试状态才会显示)", payloadStr, intent)
        }

        if (null != payloadJson) {
            // A JSON payload without an "extra" object is dropped silently.
            val extra = payloadJson.optJSONObject("extra") ?: return
            var title = extra.optString("title")

            // This check uses the raw title before the fallback below, so only these two exact
            // titles post the event.
            if (title == "关闭提醒" || title == "开通提醒") {
                EventBus.getDefault().post(ReceiveOpenOrCloseTip())
            }

            // An empty or missing title falls back to the app name, so the dialog and intent
            // always carry a title.
            if (TextUtils.isEmpty(title)) {
                title = resources.getString(R.string.app_name)
            }

            val content = extra.optString("content")

            // A missing optionMap becomes an empty object. The url lookup and showGlobalDialog
            // then work on empty data instead of failing.
            val optionMap = extra.optJSONObject("optionMap") ?: JSONObject()
            val _id = System.currentTimeMillis()
            val url = optionMap.optString("url")
            val intent = Intent(application, SchemeFilterActivity::class.java).apply {
                putExtra("__title", title)
                putExtra("scheme_uri", Uri.parse(url))
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Special-channel messages open the activity with no user action. Other messages show
            // a dialog, which also receives optionMap and the same intent.
            if (specialChannel) {
                LogUtils.d("GTIntentService", "specialChannel = true 跳转SchemeFilterActivity")
                application.startActivity(intent)
            } else {
                LogUtils.d("GTIntentService", "specialChannel  = false sendNotification")
                showGlobalDialog(optionMap, application, title, content, intent)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        LogUtils.e("GTIntentService", "onNotificationMessageClicked")
    }

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        LogUtils.e("GTIntentService", "onNotificationMessageArrived")
    }

}
