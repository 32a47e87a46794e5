/*
 * Receives WeChat SDK callbacks for login and sharing, turns them into toasts and EventBus events,
 * then closes itself. Both onCreate and onNewIntent pass the intent to
 * DataManager.wechatApi.handleIntent with this activity as the handler, which leads into onResp.
 * onResp branches on the error code, then on the response type.
 */
package com.zenvora.qzx.wxapi

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.WXLoginCancelEvent
import com.zenvora.qzx.model.WXLoginFailedEvent
import com.zenvora.qzx.model.WXLoginSuccessEvent
import org.greenrobot.eventbus.EventBus

/**
 * WeChat App Entry Activity is needed here.
 * */
// 微信插件相关
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the handler is what routes the result back into onResp or onReq.
        DataManager.wechatApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent() calls see the new one rather than the
        // one that created the activity.
        setIntent(intent)
        DataManager.wechatApi.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp) {
        LogUtils.d("wechat code:" + baseResp?.errCode + " msg:" + baseResp?.errStr)
        // Any code other than cancel or OK, for login and share alike, falls to the else branch
        // and posts WXLoginFailedEvent.
        when (baseResp?.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                when (baseResp.type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        // 登录 取消
                        showLongToast(R.string.oauth_cancel)
                        // Login listeners learn of the cancel here; a share cancel only shows a
                        // toast.
                        EventBus.getDefault().post(WXLoginCancelEvent())
                    }

                    RETURN_MSG_TYPE_SHARE -> {
                        // 分享 取消
                        showLongToast(R.string.share_cancel)
                    }

                    else -> {
                    }
                }
            }

            BaseResp.ErrCode.ERR_OK -> {
                when (baseResp.type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        // 登录 成功
                        val authResp = baseResp as SendAuth.Resp
                        // The cast is reached only for the login type; the authorization code is
                        // handed to EventBus subscribers.
                        EventBus.getDefault().post(WXLoginSuccessEvent(authResp.code))
                    }

                    RETURN_MSG_TYPE_SHARE -> {
                        // 分享 成功
                        showLongToast(R.string.share_success)
                    }

                    else -> {
                    }
                }
            }

            else -> {
                // 其他情况 默认为失败
                EventBus.getDefault().post(WXLoginFailedEvent())
            }
        }
        // Runs after every branch, so the activity closes once each response is handled.
        finish()
    }

    /**
     * Requests from WeChat are ignored.
     */
    override fun onReq(baseReq: BaseReq) {

    }

    companion object {
        // BaseResp 类型：登录授权 / 分享
        private const val RETURN_MSG_TYPE_LOGIN = 1
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
