/*
 * Keeps one process-wide STOMP client over an OkHttp websocket, built and connected by init with
 * identity and heartbeat headers. On each connect, a lifecycle subscription reports OPENED and
 * CLOSED events to the single open and close listeners on the main thread. subscribe and
 * sendCommand do nothing unless the client reports connected. Topic and lifecycle subscriptions
 * share one CompositeDisposable, which resetSubscriptions and unSubscribe dispose.
 */
package com.zenvora.websocket.stomp

import android.provider.Settings
import android.content.Context

import com.blankj.utilcode.util.LogUtils
import com.zenvora.base.util.getAppVersionName
import com.zenvora.websocket.internal.StompCmd
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.packet.StompPacket

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader

/**
 * desc： STOMP 管理类
 */
object StompManager {

    private const val TAG = "StompManager"

    /**
     * Holds the lifecycle and topic subscriptions. resetSubscriptions replaces it rather than
     * clearing it.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var mStompClient: StompClient? = null
    /**
     * Only one topic stream exists at a time. While this is non-null, later subscribe calls are
     * ignored whatever their destination.
     */
    private var dispTopic: Disposable? = null
    private var hasError = false
    private var mStompOpenCallbacks: () -> Unit = {}
    private var mStompCloseCallbacks: () -> Unit = {}
    /**
     * Passed to packet.build on every sendCommand, so it must be set before sending. It stays
     * empty until assigned.
     */
    var token: String = ""
    var version: String = ""

    private val headers: ArrayList<StompHeader> by lazy { arrayListOf<StompHeader>() }

    /**
     * 初始化
     */
    fun init(context: Context, wsUrl: String, userId: String?) {
        // Dropping any earlier client first means repeated init calls leave a single connection.
        mStompClient?.disconnect()
        mStompClient = null
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        version = getAppVersionName(context)

        // Cleared so a repeated init does not send duplicate headers.
        headers.clear()
        headers.add(StompHeader("X-Principal", userId))
        headers.add(StompHeader("X-DeviceId", androidId))
        headers.add(StompHeader("X-App", "qzx"))
        headers.add(StompHeader("X-Platform", "android"))
        // Values are milliseconds and match the withClientHeartbeat and withServerHeartbeat values
        // of 10000 set in connectStomp.
        headers.add(StompHeader("heart-beat", "10000,10000"))
        mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, wsUrl)
        resetSubscriptions()
        connectStomp(headers)

        // Replaces any app-wide RxJava error handler. Errors that RxJava cannot deliver elsewhere
        // are then logged and flag hasError, instead of reaching RxJava's default handling.
        RxJavaPlugins.setErrorHandler {
            hasError = true
            LogUtils.e(TAG, "error 》》》${it.message}")
        }
    }

    private fun connectStomp(headers: List<StompHeader?>?) {
        LogUtils.d("$TAG", "mStompClient >> $mStompClient")
        mStompClient?.let {
            it.withClientHeartbeat(10000).withServerHeartbeat(10000);
            // Disposes the previous lifecycle and topic subscriptions, so events are not handled
            // twice after a reconnect through init.
            resetSubscriptions()
            // Buffers lifecycle events instead of dropping them when the main thread falls behind.
            val dispLifecycle = it.lifecycle()
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { lifecycleEvent ->
                    when (lifecycleEvent.type) {
                        LifecycleEvent.Type.OPENED -> {
                            LogUtils.d("$TAG", "Stomp connection opened")
                            mStompOpenCallbacks()
                        }
                        // ERROR and FAILED_SERVER_HEARTBEAT are only logged. Neither calls a
                        // listener nor triggers a reconnect.
                        LifecycleEvent.Type.ERROR -> {
                            LogUtils.d("$TAG", "Stomp connection error", lifecycleEvent.exception)
                        }
                        LifecycleEvent.Type.CLOSED -> {
                            LogUtils.d("$TAG", "Stomp connection closed")
                            mStompCloseCallbacks()
                        }
                        LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT -> {
                            LogUtils.d("$TAG", "Stomp failed server heartbeat")
                        }
                    }
                }
            compositeDisposable?.add(dispLifecycle)
            // The lifecycle stream is subscribed before connect, so events from this connection
            // attempt are observed.
            it.connect(headers)
        }
    }

    fun isConnect(): Boolean {
        // Returns false before init has created a client.
        return mStompClient?.isConnected ?: false
    }

    fun disConnectStomp() {
        LogUtils.d("$TAG", "断开socket 连接")
        mStompClient?.disconnect()
    }

    fun reConnectStomp() {
        LogUtils.d("$TAG", "重连Stomp socket")
        mStompClient?.reconnect()
    }

    /**
     * Besides disposing, this clears dispTopic so subscribe can attach a topic again.
     */
    private fun resetSubscriptions() {
        if (null != compositeDisposable) {
            compositeDisposable?.dispose()
        }
        compositeDisposable = CompositeDisposable()
        dispTopic = null
    }


    /**
     * 服务端推送的 topic 订阅  可以对应 WS 的onMessage
     */
    fun <T> subscribe(
        destination: String,
        wsResponseHandler: WsResponseHandler<T>
    ) {
        LogUtils.d("$TAG", "start subscribe $destination")
        mStompClient?.let {
            if (it.isConnected) {
                LogUtils.d("$TAG", "subscribe message -> destination : $destination")
                // A second call is ignored even with a different destination or handler, until the
                // subscriptions are reset.
                if (null == dispTopic) {
                    dispTopic = it.topic(destination)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ topicMessage ->
                            LogUtils.d("$TAG", "push message -> ${topicMessage.payload}")
                            // The raw payload string reaches the handler on the main thread.
                            wsResponseHandler.onStompMessage(topicMessage.payload)
                        },
                            {
                                LogUtils.d("$TAG", "push message error " + it?.message)
                            })
                    dispTopic?.let { disposable ->
                        compositeDisposable?.add(disposable)
                    }
                }
            } else {
                LogUtils.d("$TAG", "stomp not connect")
            }
        }
    }

    /**
     * Commands are dropped without queuing when there is no client or it is not connected.
     */
    fun sendCommand(destination: String, stompCmd: StompCmd, params: JSONObject? = null) {
        mStompClient?.let {
            if (it.isConnected) {
                val packet = StompPacket()
                packet.command = stompCmd.value
                // A null params argument is sent as an empty JSON object.
                packet.setData(params ?: JSONObject())

                // This send subscription is not added to compositeDisposable, so a reset or
                // unSubscribe does not cancel it.
                it.send(destination, packet.build(token))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { LogUtils.d("$TAG", "send command to $destination success-> command : ${stompCmd.value}, des : ${stompCmd.desc}") },
                        { LogUtils.d("$TAG", "send command error >>  ${it?.message}") })
            }
        }
    }

    /**
     * Unlike resetSubscriptions, this leaves the disposed composite in place. A new one is created
     * only by the next init.
     */
    fun unSubscribe() {
        if (null != compositeDisposable) {
            compositeDisposable?.dispose()
            LogUtils.d("$TAG", "cancel unSubscribe... $compositeDisposable.")
        }
        dispTopic = null
    }

    /**
     * Replaces any earlier listener, since only one is kept. The listener runs on the main thread
     * for each OPENED event.
     */
    fun onStompOpenListener(openListener: () -> Unit) {
        mStompOpenCallbacks = openListener
    }

    fun onStompCloseListener(closeListener: () -> Unit) {
        mStompCloseCallbacks = closeListener
    }
}
