package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import org.json.JSONObject

/**
 * Login and account (LoginActivity, LoginByPhoneActivity, BindingPhoneActivity, GetSmsActivity,
 * FeedbackActivity, the push service): WeChat login (an auth code WeChat issued, see
 * [LoginState.wechatCode], exchanged for a session token), SMS login with a code the stand-in sends
 * and checks (phone-auth; the one-tap login's token is never known), the slider captcha page and the SMS check before a phone is bound to the
 * signed-in user (sms-verify, my-profile/phone), the phone token of an SMS login bound to a WeChat
 * user (phone-auth/upgrade), complaints, the Getui client id bound to and unbound from a user, and
 * the count of notices newer than a time. A test reads a sent code with [LoginState.lastCode].
 */
object LoginArea : ServerStandIn.Area {

    private val phonePattern = Regex("1\\d{10}")

    fun state(store: Store = ServerStandIn.store): LoginState = store.area(LoginState.KEY) { LoginState() }

    override fun register(routes: Routes) {
        routes.get(Server.OAUTH, "client-callback/wechat/qzx-app", ::wechatAuth)

        routes.get(Server.BASE, "phone-auth/sms", ::sendLoginCode)
        routes.post(Server.BASE, "phone-auth/sms", ::smsLogin)
        routes.post(Server.BASE, "phone-auth/upgrade", ::bindPhoneToken)
        routes.post(Server.BASE, "phone-auth", ::oneTapLogin)

        routes.get(Server.CAPTCHA, "static-page/nc.html", ::captchaPage)
        routes.get(Server.XGT, "sms-verify/send/v1", ::sendVerifyCode)
        routes.post(Server.XGT, "sms-verify", ::verifyCode)
        routes.post(Server.XGT, "my-profile/phone", ::bindPhone)

        routes.post(Server.XGT, "complaints", ::complain)

        routes.post(Server.XPUSH, "api/qzx-app/device/token/binding", ::bindPush)
        routes.delete(Server.XPUSH, "api/qzx-app/device/token/unbinding", ::unbindPush)

        routes.get(Server.BASE, "message/count", ::messageCount)
    }

    /**
     * The app's server side of WeChat login: the code WeChat gave the app names a WeChat user, whose
     * account signs in. The answer is the auth result itself ({"id": token, ...}, no envelope).
     */
    private fun wechatAuth(call: Call): Reply {
        val code = call.query("code")?.takeIf { it.isNotEmpty() } ?: throw call.bad("code is missing")
        val wechatUser = state().takeWechatCode(code) ?: return Reply.httpError(400, "授权码无效或已使用")
        val account = state().accountOf(wechatUser)
        val token = call.store.signIn(account)
        return Reply.json(JSONObject().put("id", token).put("nickname", account.nickname).put("avatar", wechatUser.avatar)
            .put("type", "NORMAL").put("loginType", "WECHAT").put("loginTime", System.currentTimeMillis()))
    }

    private fun phone(call: Call, value: String?): String {
        if (value.isNullOrEmpty()) throw call.bad("手机号不能为空")
        if (!phonePattern.matches(value)) throw call.bad("手机号格式不正确")
        return value
    }

    /** Sends a login code to the phone; the answer holds the token the check names it by. */
    private fun sendLoginCode(call: Call): Reply {
        val sent = state().sendCode(phone(call, call.query("phone")), "phone-auth")
        return Reply.ok(JSONObject().put("token", sent.token))
    }

    /** Checks the code ({token, code, phone}); a right one gives the phone's token ({token, phone}). */
    private fun smsLogin(call: Call): Reply {
        val body = call.json()
        val phone = phone(call, body.optString("phone"))
        state().check(body.optString("token"), body.optString("code"), phone)
            ?: throw call.bad("验证码错误或已过期")
        val token = "pt-" + java.util.UUID.randomUUID()
        state().phoneTokens[token] = phone
        return Reply.ok(JSONObject().put("token", token).put("phone", phone))
    }

    /**
     * One-tap login ({token, appKey}): the server asks the one-tap service which phone its token
     * names. That service is not rebuilt: like the app's SDK (stubs/lib com/umeng/umverify), it
     * issues no token, so none is known here.
     */
    private fun oneTapLogin(call: Call): Reply {
        if (call.json().optString("token").isEmpty()) throw call.bad("token is missing")
        return Reply.error("400", "一键登录不可用，请使用短信验证码登录")
    }

    /** Binds the phone of an SMS login's token ({token}) to the signed-in user. */
    private fun bindPhoneToken(call: Call): Reply {
        val user = call.requireUser()
        val phone = state().phoneTokens[call.json().optString("token")] ?: throw call.bad("手机号令牌无效")
        user.phone = phone
        return Reply.ok(JSONObject().put("phone", phone))
    }

    /**
     * The slider captcha page: sliding to the end hands the app this pass's scene, token, sig and
     * sessionId through the JS bridge's "nc_result" handler.
     */
    private fun captchaPage(call: Call): Reply {
        val captcha = state().newCaptcha()
        return Reply.html(
            """<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>安全验证</title></head>
<body>
<p>请按住滑块，拖动到最右边</p>
<input id="slider" type="range" min="0" max="100" value="0" style="width:100%">
<script>
var result = ${captcha.result()};
document.getElementById('slider').addEventListener('change', function (e) {
  if (e.target.value == 100 && window.WebViewJavascriptBridge) {
    WebViewJavascriptBridge.callHandler('nc_result', JSON.stringify(result), function () {});
  }
});
</script>
</body></html>"""
        )
    }

    /** Sends a code to the phone once the captcha pass (headers scene, token, sig, sessionId) holds. */
    private fun sendVerifyCode(call: Call): Reply {
        val phone = phone(call, call.query("phone"))
        state().takeCaptcha(call.header("scene"), call.header("token"), call.header("sig"), call.header("sessionId"))
            ?: throw call.bad("人机验证未通过")
        val sent = state().sendCode(phone, call.query("usage") ?: "")
        return Reply.ok(JSONObject().put("token", sent.token))
    }

    /** Checks a code ({code, token}): info.code SUCCESS for a right one, INVALID otherwise. */
    private fun verifyCode(call: Call): Reply {
        val body = call.json()
        val sent = state().check(body.optString("token"), body.optString("code"))
        return Reply.ok(JSONObject().put("code", if (sent != null) "SUCCESS" else "INVALID"))
    }

    /** Binds the phone ({phone, smsToken}) whose code was verified to the signed-in user. */
    private fun bindPhone(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        val phone = phone(call, body.optString("phone"))
        val sent = state().smsCodes.firstOrNull { it.token == body.optString("smsToken") } ?: throw call.bad("短信验证未通过")
        synchronized(sent) {
            if (!sent.verified || sent.bound || sent.phone != phone) throw call.bad("短信验证未通过")
            sent.bound = true
        }
        user.phone = phone
        return Reply.ok(JSONObject().put("phoneSecret", phone))
    }

    /** A complaint of the signed-in user ({name, phone, description, reasonId}). */
    private fun complain(call: Call): Reply {
        val user = call.requireUser()
        val body = call.json()
        if (body.optString("description").isBlank()) throw call.bad("description is missing")
        val complaints = state().complaints
        val record = JSONObject(body.toString()).put("userId", user.id).put("createTime", System.currentTimeMillis())
        synchronized(complaints) {
            record.put("id", complaints.size + 1)
            complaints += record
        }
        return Reply.ok(JSONObject().put("id", record.getInt("id")))
    }

    /** The push server's own envelope: code 1 is success. */
    private fun push(code: Int, msg: String): Reply = Reply.json(JSONObject().put("code", code).put("msg", msg))

    /** Binds a client id (deviceToken) to a user id; a later binding of the same id replaces it. */
    private fun bindPush(call: Call): Reply {
        val body = call.json()
        state().pushLog += JSONObject(body.toString()).put("action", "bind")
        val deviceToken = body.optString("deviceToken").takeIf { it.isNotEmpty() } ?: return push(0, "deviceToken is missing")
        if (body.optString("userId").isEmpty()) return push(0, "userId is missing")
        state().pushBindings[deviceToken] = body
        return push(1, "success")
    }

    /** Unbinds a client id from the user it is bound to. */
    private fun unbindPush(call: Call): Reply {
        val userId = call.query("userId")
        val deviceToken = call.query("deviceToken")
        state().pushLog += JSONObject().put("action", "unbind").put("userId", userId).put("deviceToken", deviceToken)
        val bindings = state().pushBindings
        val removed = deviceToken != null && bindings[deviceToken]?.optString("userId") == userId &&
            bindings.remove(deviceToken) != null
        return if (removed) push(1, "success") else push(0, "not bound")
    }

    /** The number of notices (notices.json) published after the timestamp, for type NOTICE. */
    private fun messageCount(call: Call): Reply {
        val type = call.query("type") ?: throw call.bad("type is missing")
        val since = call.queryLong("timestamp") ?: 0L
        val count = if (type == "NOTICE") Data.list("notices").count { it.optLong("publishTime") > since } else 0
        return Reply.ok(JSONObject().put("count", count))
    }
}
