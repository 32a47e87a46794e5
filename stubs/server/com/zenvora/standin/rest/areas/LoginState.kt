package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Store
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * What login and account change in a run (kept in the Store under [KEY]): the WeChat users
 * (login-wechat-users.json) and the one-time auth codes WeChat hands the app for them, the SMS codes
 * sent (phone-auth and sms-verify), the phone tokens of SMS logins, the captcha sessions of the
 * slider page, the complaints and the push bindings (client id to user id).
 */
class LoginState {
    private val random = SecureRandom()
    private val ids = AtomicInteger(20000)

    /** A WeChat identity: its openId and profile, and the account made at its first login. */
    class WechatUser(val openId: String, val nickname: String, val avatar: String) {
        @Volatile var account: Store.Account? = null
    }

    val wechatUsers: Map<String, WechatUser> = Data.list("login-wechat-users").associate {
        it.getString("openId") to WechatUser(it.getString("openId"), it.getString("nickname"), it.optString("avatar"))
    }

    /** Auth codes WeChat issued and the app has not exchanged yet: code to openId. */
    private val wechatCodes = ConcurrentHashMap<String, String>()

    /** An SMS code sent to [phone] for [usage] ("phone-auth" or sms-verify's usage), known by its [token]. */
    class SmsCode(val phone: String, val code: String, val usage: String, val token: String) {
        val sentAt = System.currentTimeMillis()
        /** Taken by a right check; a code is taken once. */
        @Volatile var verified = false
        /** Used for a phone binding (my-profile/phone). */
        @Volatile var bound = false

        fun expired() = System.currentTimeMillis() - sentAt > CODE_LIFETIME
    }

    /** Every SMS code sent, oldest first. */
    val smsCodes: MutableList<SmsCode> = CopyOnWriteArrayList()

    /** The phone tokens of SMS logins (phone-auth): token to phone. */
    val phoneTokens = ConcurrentHashMap<String, String>()

    /** One pass of the slider captcha: what the page hands the app; used once by sms-verify/send/v1. */
    class Captcha(val scene: String, val sessionId: String, val token: String, val sig: String) {
        @Volatile var used = false

        fun result(): JSONObject = JSONObject().put("scene", scene).put("token", token).put("sig", sig).put("sessionId", sessionId)
    }

    val captchas: MutableList<Captcha> = CopyOnWriteArrayList()

    /** The complaints (feedback) sent, oldest first, each with the id of the user who sent it. */
    val complaints: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** The push bindings: Getui client id (deviceToken) to the binding request, with its userId. */
    val pushBindings = ConcurrentHashMap<String, JSONObject>()

    /** Every push binding and unbinding request, oldest first ({"action": "bind"|"unbind", ...}). */
    val pushLog: MutableList<JSONObject> = CopyOnWriteArrayList()

    /** As WeChat does on the user's consent: a one-time auth code for [openId] (a user of the data file). */
    fun wechatCode(openId: String): String {
        require(openId in wechatUsers) { "no WeChat user $openId" }
        val code = "wxc-" + UUID.randomUUID().toString().replace("-", "")
        wechatCodes[code] = openId
        return code
    }

    /** The WeChat user of an issued code, which is used up; null for an unknown or used code. */
    fun takeWechatCode(code: String): WechatUser? = wechatCodes.remove(code)?.let { wechatUsers[it] }

    /** The account of a WeChat user, made at its first login (no phone bound yet). */
    fun accountOf(user: WechatUser): Store.Account = synchronized(user) {
        user.account ?: Store.Account(ids.incrementAndGet().toString(), "", user.nickname).also { user.account = it }
    }

    /** Sends a new code to [phone]: six digits, known by the token returned with it. */
    fun sendCode(phone: String, usage: String): SmsCode {
        val code = (100000 + random.nextInt(900000)).toString()
        return SmsCode(phone, code, usage, "sms-" + UUID.randomUUID()).also { smsCodes += it }
    }

    /**
     * The code of [token] when [code] is it (and it was sent to [phone], when given), not taken yet
     * nor expired; it is then taken. A wrong code leaves it for another try.
     */
    fun check(token: String?, code: String?, phone: String? = null): SmsCode? {
        val sent = smsCodes.firstOrNull { it.token == token } ?: return null
        synchronized(sent) {
            if (sent.verified || sent.expired() || sent.code != code || (phone != null && phone != sent.phone)) return null
            sent.verified = true
            return sent
        }
    }

    /** The code last sent to [phone], as the phone would show it; null when none was sent. */
    fun lastCode(phone: String): String? = smsCodes.lastOrNull { it.phone == phone }?.code

    fun newCaptcha(): Captcha = Captcha(
        "nc_message_h5", "cs-" + UUID.randomUUID(), "ct-" + UUID.randomUUID(), "sig-" + UUID.randomUUID()
    ).also { captchas += it }

    /** Takes the captcha pass these values name, once. */
    fun takeCaptcha(scene: String?, token: String?, sig: String?, sessionId: String?): Captcha? {
        val captcha = captchas.firstOrNull {
            it.scene == scene && it.token == token && it.sig == sig && it.sessionId == sessionId
        } ?: return null
        synchronized(captcha) {
            if (captcha.used) return null
            captcha.used = true
        }
        return captcha
    }

    companion object {
        const val KEY = "login"
        val CODE_LIFETIME = TimeUnit.MINUTES.toMillis(5)
    }
}
