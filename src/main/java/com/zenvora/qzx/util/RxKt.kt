package com.zenvora.qzx.util

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.zenvora.qzx.model.HttpResp
import com.zenvora.qzx.model.HttpResp2
import com.zenvora.qzx.model.ListInfo
import com.zenvora.qzx.model.SocketListResp
import com.zenvora.qzx.model.SocketListResp2
import com.zenvora.qzx.model.SocketResp
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.json.JSONObject

/**
 * The result code of a successful response ("ret"); a response without one counts as successful.
 */
private const val SUCCESS_RET = "0"

private val logError: (Throwable) -> Unit = { LogUtils.e(it) }

/**
 * Turns a response whose body carries an error code into an [ApiException] with the body's message
 * and code: "ret" other than "0" in the app servers' envelope (HttpResp, HttpResp2 or a JSONObject),
 * errorCode other than 0 in the quote servers' one. Other bodies pass unchanged.
 */
fun <T> Flowable<T>.filterApiError(): Flowable<T> = map { resp ->
    val error = when (resp) {
        is HttpResp<*> -> apiError(resp.ret, resp.msg)
        is HttpResp2<*> -> apiError(resp.ret, resp.message)
        is JSONObject -> apiError(resp.optString("ret", SUCCESS_RET), resp.optString("msg"))
        is SocketResp<*> -> apiError(resp.errorCode, resp.errorMsg)
        is SocketListResp<*> -> apiError(resp.errorCode, resp.errorMsg)
        is SocketListResp2<*> -> apiError(resp.errorCode, resp.errorMsg)
        else -> null
    }
    if (error != null) throw error
    resp
}

private fun apiError(ret: String?, msg: String?): ApiException? =
    if (ret.isNullOrEmpty() || ret == SUCCESS_RET) null else ApiException(msg, ret)

private fun apiError(errorCode: Int, errorMsg: String?): ApiException? =
    if (errorCode == 0) null else ApiException(errorMsg, errorCode.toString())

/**
 * Disposes the subscription when [owner] reaches [event]; the stream then completes.
 */
fun <T> Flowable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Flowable<T> =
    compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))

/**
 * For callers that are no LifecycleOwner (helpers, singletons): such an owner never reaches
 * [event], so the stream stays unbound.
 */
fun <T> Flowable<T>.bindUntilEvent(owner: Any, event: Lifecycle.Event): Flowable<T> =
    if (owner is LifecycleOwner) bindUntilEvent(owner, event) else this

/**
 * A positional first lambda is the error handler and a trailing one the item handler. next and
 * onSuccess are other names for onNext, error for onError. Without an error handler the error is
 * logged.
 */
fun <T> Flowable<T>.subscribeBy(
    onError: (Throwable) -> Unit = logError,
    error: (Throwable) -> Unit = onError,
    onSuccess: (T) -> Unit = {},
    next: (T) -> Unit = onSuccess,
    onNext: (T) -> Unit = next
): Disposable = subscribe(Consumer { onNext(it) }, Consumer { error(it) })

fun <T> Observable<T>.subscribeBy(
    onError: (Throwable) -> Unit = logError,
    onNext: (T) -> Unit = {}
): Disposable = subscribe(Consumer { onNext(it) }, Consumer { onError(it) })

/**
 * Hands the response's info to [success].
 */
fun <T> Flowable<out HttpResp<T>>.subscribeResp(
    success: (T) -> Unit,
    error: (Throwable) -> Unit = logError
): Disposable = subscribe(Consumer { success(it.info) }, Consumer { error(it) })

fun <T> Flowable<out HttpResp<List<T>>>.subscribeListResp(
    success: (List<T>) -> Unit,
    error: (Throwable) -> Unit = logError
): Disposable = subscribeResp(success, error)

fun <T> Flowable<out HttpResp<ListInfo<T>>>.subscribeListInfoResp(success: (ListInfo<T>) -> Unit): Disposable =
    subscribeResp(success, logError)

fun <T> Flowable<out HttpResp<ListInfo<T>>>.subscribeListInfoResp(
    success: (ListInfo<T>) -> Unit,
    fail: (Throwable) -> Unit
): Disposable = subscribeResp(success, fail)
