/*
 * Keeps the signed-in user and trade-login flags in the shared UserHolder and exposes them as
 * User.Companion extensions. Both login flows get a token, fetch user info with it, write that
 * token onto the info object, optionally persist it through Hawk, then call onLoginSuccess to set
 * the current user and bind push and phone tokens. At startup, initSync and init restore a saved
 * user and refresh it in the background. Logout unbinds push, clears memory and both Hawk keys,
 * and posts events.
 */
package com.zenvora.qzx.commen

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.igexin.sdk.PushManager
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.model.BindToken
import com.zenvora.qzx.model.BindingGetuiReq
import com.zenvora.qzx.model.FavorStocksChangedEvent
import com.zenvora.qzx.model.LoginBody
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.PhoneLogin
import com.zenvora.qzx.model.RefreshUserEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.getSystemVersion
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.modle.TradeAccount
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Hawk keys for the saved user and the phone login; logout deletes both.
 */
const val SP_EJC_USER_INFO = "sp_ejc_user_info"
const val SP_EJC_PHONE_TOKEN = "sp_ejc_phone_token"

/**
 * These properties only forward to UserHolder, so every caller reads and writes the same state.
 */
var User.Companion.currentUser: User?
    get() {
        return UserHolder.user
    }
    set(value) {
        UserHolder.user = value
    }

var User.Companion.initialized: Boolean
    get() {
        return UserHolder.initialized
    }
    set(value) {
        UserHolder.initialized = value
    }

var User.Companion.isTradeLogin: Boolean
    get() {
        return UserHolder.isTradeLogin
    }
    set(value) {
        UserHolder.isTradeLogin = value
    }

var User.Companion.isClassTradeLogin: Boolean
    get() {
        return UserHolder.isClassTradeLogin
    }
    set(value) {
        UserHolder.isClassTradeLogin = value
    }

var User.Companion.tradeAccount: TradeAccount?
    get() {
        return UserHolder.tradeAccount
    }
    set(value) {
        UserHolder.tradeAccount = value
    }

/**
 * Each property getter already compiles to a JVM method such as getCurrentUser(User.Companion), so
 * these functions need their own JVM names to avoid a signature clash.
 */
@JvmName("currentUserOf")
fun User.Companion.getCurrentUser(): User? = currentUser
@JvmName("tradeAccountOf")
fun User.Companion.getTradeAccount(): TradeAccount? = tradeAccount
@JvmName("tradeAccountTo")
fun User.Companion.setTradeAccount(value: TradeAccount?) { tradeAccount = value }
@JvmName("tradeLoginTo")
fun User.Companion.setTradeLogin(value: Boolean) { isTradeLogin = value }
@JvmName("classTradeLoginTo")
fun User.Companion.setClassTradeLogin(value: Boolean) { isClassTradeLogin = value }
@JvmName("tradeLoginOf")
fun User.Companion.isTradeLogin(): Boolean = isTradeLogin
@JvmName("classTradeLoginOf")
fun User.Companion.isClassTradeLogin(): Boolean = isClassTradeLogin

/**
 * The current user is set before the bind request starts, so the takeWhile check below compares
 * against this login's token.
 */
fun onLoginSuccess(user: User) {
    UserHolder.user = user
    val bindingGetuiReq = BindingGetuiReq()
    bindingGetuiReq.userId = user.id
    bindingGetuiReq.deviceToken = PushManager.getInstance().getClientid(QZXApp.context)
    bindingGetuiReq.imei = getDeviceId(QZXApp.context)
    bindingGetuiReq.deviceSystemVersion = getSystemVersion()
    bindingGetuiReq.appVersion = getAppVersionName(QZXApp.context)

    val token = user.token
    LogUtils.d("Account", "token present : -> ${!token.isNullOrEmpty()}")
    // only keep the push binding while the same user is still logged in
    RetrofitManager.model.bindGeTui(bindingGetuiReq).takeWhile { User.currentUser?.token == token }
        .subscribeBy()

    // This binds the token of the saved PhoneLogin, not the user's own token; if no PhoneLogin was
    // saved, no request is sent.
    User.getPhoneAndToken()?.let { BindToken(token = it.token) }?.let {
        RetrofitManager.model.bindToken(it).subscribeBy { }
    }
}

/**
 * With saveUser, everything after observeOn runs on the io scheduler, so the Hawk write and
 * onLoginSuccess run off the main thread; otherwise they run on the main thread.
 */
fun User.Companion.login(code: String, channel: String, saveUser: Boolean = false): Flowable<User> {
    var token: String? = null
    val scheduler = if (saveUser) Schedulers.io() else AndroidSchedulers.mainThread()
    return RetrofitManager.model.wechatAuth(code, channel).observeOn(scheduler).flatMap {
        token = it.token
        // The auth token is kept in a local variable and copied onto the fetched info object, so
        // the emitted User carries the token.
        RetrofitManager.model.getUserInfo(it.token).filterApiError()
    }.observeOn(scheduler).map {
        it.info.apply {
            this.token = token
        }
    }.doOnNext {
        if (saveUser)
            it.save()
        onLoginSuccess(user = it)
    }
}

/**
 * Here the token comes from the login response's own info, which is then used to fetch the full
 * user info.
 */
fun User.Companion.login(body: LoginBody, saveUser: Boolean = false): Flowable<User> {
    var token: String? = null
    val scheduler = if (saveUser) Schedulers.io() else AndroidSchedulers.mainThread()
    return RetrofitManager.model.login(body).filterApiError()
        .observeOn(scheduler).map { it.info }
        .flatMap {
            token = it.token
            RetrofitManager.model.getUserInfo(it.token).filterApiError()
        }.observeOn(scheduler).map {
            it.info.apply {
                this.token = token
            }
        }.doOnNext {
            if (saveUser)
                it.save()
            onLoginSuccess(user = it)
        }
}


fun User.Companion.initSync() {
    getFromSP()?.apply {
        onLoginSuccess(this)
        refreshUserInfoAsync()
    }
    // This is set even when nothing was saved, so "initialized" means that startup restore has
    // run, not that a user exists.
    User.initialized = true
}

/**
 * Runs initSync on the io scheduler, emits isLogin() once, and delivers it on the main thread.
 */
fun User.Companion.init(): Observable<Boolean> {
    return Observable.create<Boolean> {
        initSync()
        it.onNext(isLogin())
        it.onComplete()
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * The refreshed object gets the in-memory token when there is one. RefreshUserEvent is posted in
 * doOnNext, before downstream subscribers such as refreshUserInfoAsync store the new user.
 */
fun User.Companion.refreshUserInfo(): Flowable<User> {
    return RetrofitManager.model.getUserInfo().filterApiError().map { it.info }.doOnNext {
        it.apply {
            User.currentUser?.token?.let { currentToken -> token = currentToken }
        }
        EventBus.getDefault().post(RefreshUserEvent())
    }
}

fun User.Companion.isLogin(): Boolean {
    return currentUser != null
}

fun User.Companion.logout() {
    val deviceToken = PushManager.getInstance().getClientid(QZXApp.context)
    val user = User.currentUser
    // The user is read before it is cleared below; the unbind call needs both a non-empty client
    // id and a user.
    if (!TextUtils.isEmpty(deviceToken) && user != null) {
        RetrofitManager.model.unBindGeTui(user.id, deviceToken).subscribeBy()
    }
    User.isTradeLogin = false
    User.currentUser = null
    Hawk.delete(SP_EJC_USER_INFO)
    Hawk.delete(SP_EJC_PHONE_TOKEN)
    EventBus.getDefault().post(LogoutEvent())
    EventBus.getDefault().post(FavorStocksChangedEvent())
}

fun User.Companion.getFromSP(): User? {
    return Hawk.get<User>(SP_EJC_USER_INFO)
}

/**
 * The user stays in memory with an empty token, so isLogin() still returns true; the change is
 * persisted on the io scheduler.
 */
fun User.Companion.deleteToken() {
    User.currentUser?.token = ""
    User.currentUser?.saveAsync()
}

/**
 * A blocking Hawk write; it returns the receiver so calls can be chained.
 */
fun User.save(): User {
    Hawk.put(SP_EJC_USER_INFO, this)
    LogUtils.d("save user: $this")
    return this
}

fun User.saveAsync() {
    // The emitted value is unused; it only triggers save() on the io scheduler.
    Observable.just(1).subscribeOn(Schedulers.io())
        .subscribeBy { save() }
}

fun User.refreshUserInfoAsync() {
    User.refreshUserInfo().observeOn(AndroidSchedulers.mainThread()).subscribeBy {
        User.currentUser = it
        User.currentUser?.save()
    }
}

fun User.removeFromSP(): User {
    Hawk.delete(SP_EJC_USER_INFO)
    return this
}

fun User.isBindPhone(): Boolean {
    return !attrs?.phone.isNullOrEmpty()
}

fun User.isBindWeChat(): Boolean {
    return attrs?.addSalesWechatFlag == true
}

/**
 * This is a string comparison: "2" and "3" pass, but "10" fails because '1' sorts before '2'.
 */
fun User.isRealName(): Boolean {
    return (!TextUtils.isEmpty(attrs?.riskStatus) && (attrs?.riskStatus
        ?: "") >= "2")
}

/**
 * Needs riskStatus "3" or higher, so "2" counts as real-name but not evaluated.
 */
fun User.isRiskEvaluated(): Boolean {
    return (!TextUtils.isEmpty(attrs?.riskStatus) && (attrs?.riskStatus
        ?: "") >= "3")
}

fun User.Companion.savePhoneAndToken(phoneLogin: PhoneLogin) {
    Hawk.put(SP_EJC_PHONE_TOKEN, phoneLogin)
}

fun User.Companion.getPhoneAndToken(): PhoneLogin? {
    return Hawk.get(SP_EJC_PHONE_TOKEN)
}

fun User.getRiskLevelDesc(): String {
    // Grades "1" to "5" map to labels; null or any other value gives an empty string.
    return when (attrs?.riskGrade) {
        "1" -> "保守型"
        "2" -> "谨慎型"
        "3" -> "稳健型"
        "4" -> "积极型"
        "5" -> "激进型"
        else -> ""
    }
}

/**
 * The extension isBindPhone(User) has the same JVM signature, so this function needs a different
 * JVM name.
 */
@JvmName("isBindPhoneOf")
fun isBindPhone(user: User): Boolean = user.isBindPhone()
