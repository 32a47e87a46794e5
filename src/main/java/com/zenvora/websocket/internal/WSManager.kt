/*
 * Keeps one WebSocket connection to a single URL and hands each incoming text message to the
 * handler stored for the command that caused it. init builds the connection on a shared OkHttp
 * client and attaches the status listener. When the socket is connected, request stores the
 * handler under its command, and under the current lifecycle tag, then sends a packet built from
 * the command and a JSON body. Replies are mapped back to a request command through WsCmdService.
 * A Timer sends heartbeat packets until the connection reports status -1 or disconnect runs. init
 * must run before request, because packets are built with the context it stores.
 */
package com.zenvora.websocket.internal

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.rabtman.wsmanager.WsManager
import com.rabtman.wsmanager.listener.WsStatusListener
import com.zenvora.websocket.listener.WsStateListener
import com.zenvora.websocket.packet.WSPacket
import com.zenvora.websocket.service.WsCmdService
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.ByteString
import org.json.JSONObject

object WSManager {

    private var wStateListener: WsStateListener? = null

    /**
     * Groups handlers by the tag from bindToLifecycle, and release drops a tag's entry. A tag with
     * no entry yet is given mWsResponseHandlerMap itself, the same instance, so later commands
     * added to that map also appear under this tag.
     */
    private val lifecycleMap: HashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<*>>> by lazy {
        HashMap<Any, ConcurrentHashMap<WSCmd, WsResponseHandler<*>>>()
    }

    /**
     * Holds one handler per command, so a second request for the same command replaces the first.
     * onMessage dispatches from this map only, so release(tag) does not stop deliveries.
     */
    private val mWsResponseHandlerMap: ConcurrentHashMap<WSCmd, WsResponseHandler<*>> by lazy {
        ConcurrentHashMap()
    }

    private val client: OkHttpClient by lazy {
        createOkHttpClient()
    }

    private lateinit var context: Context
    private var tag: Any? = null

    private var myWsManager: WsManager? = null
    private var timer: Timer? = null
    private val lock = Any()

    private var currentResponseHandler: WsResponseHandler<*>? = null

    /**
     * pingInterval makes OkHttp send protocol-level pings every 30 s, separate from the heartbeat
     * packets below.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        builder.readTimeout(30L, TimeUnit.SECONDS)
        builder.writeTimeout(30L, TimeUnit.SECONDS)
        builder.pingInterval(30L, TimeUnit.SECONDS)
        builder.retryOnConnectionFailure(true)
        return builder.build()
    }

    /**
     * Any earlier connection is stopped and dropped first, so calling init again leaves only the
     * new socket. Exceptions are only printed: if building fails, myWsManager stays null and
     * request does nothing.
     */
    fun init(context: Context, wsUrl: String) {
        this.context = context
        try {
            myWsManager?.let {
                it.stopConnect()
                myWsManager = null
            }
            myWsManager = WsManager.Builder(context)
                    .client(client)
                    .needReconnect(true)
                    .wsUrl(wsUrl)
                    .build()
                    .apply {
                        this.setWsStatusListener(wsStatusListener)
                    }

            myWsManager?.startConnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T> request(wsCmd: WSCmd, wsResponseHandler: WsResponseHandler<T>) {
        request(wsCmd, null, wsResponseHandler)
    }

    /**
     * Nothing is stored or sent unless init has run and the socket is connected. Requests are not
     * queued. A null params sends an empty JSON object.
     */
    fun <T> request(wsCmd: WSCmd, params: JSONObject? , wsResponseHandler: WsResponseHandler<T>) {
        myWsManager?.run {
            if (this.isWsConnected) {
                currentResponseHandler = wsResponseHandler
                mWsResponseHandlerMap[wsCmd] = wsResponseHandler

                // The tag stays set after this call, so every later request is also filed under it
                // until bindToLifecycle is called again.
                tag?.let {
                    val tagHandlers = lifecycleMap[it]
                    if (tagHandlers != null && !tagHandlers.isEmpty()) {
                        tagHandlers.putAll(mWsResponseHandlerMap)
                    } else {
                        lifecycleMap[it] = mWsResponseHandlerMap
                    }
                }

                val packet = WSPacket().apply {
                    this.command = wsCmd.value
                    this.setBody(params ?: JSONObject())
                }
                LogUtils.i("webSocket", "send wspacket > command: ${wsCmd.value}, des: ${wsCmd.desc} ")
                myWsManager?.sendMessage(packet.build(context))
            }
        }
    }

    private val wsStatusListener = object : WsStatusListener() {

        override fun onOpen(response: Response?) {
            super.onOpen(response)
            LogUtils.i("webSocket", "websocket 连接成功")
            wStateListener?.onConnect()
        }

        override fun onMessage(response: String?) {
            LogUtils.i("webSocket", "receive packet > ${response?.toString()}")

            // The first stored handler is used only to read the response command from the raw
            // text. That command is mapped to a request command, and that command's handler
            // receives the message. For example, with handlers for A and B, a reply to B is parsed
            // by A's handler and delivered to B's. With no handlers stored, the message is
            // dropped.
            mWsResponseHandlerMap.values.firstOrNull()?.run {
                val rspCmdStr = this.getRspCmd(response?.toString())

                WsCmdService.getReqCmdByRspCmd(rspCmdStr)?.run {
                    mWsResponseHandlerMap[this]?.run {
                        this.onMessage(response?.toString())
                    }
                }
            }
        }

        override fun onMessage(bytes: ByteString?) {
            super.onMessage(bytes)
        }

        override fun onReconnect() {
            super.onReconnect()
            LogUtils.i("webSocket", "wssocket is onReconnect ")
            // -1: the connection is down
            if (myWsManager?.currentStatus == -1) {
                myWsManager?.startConnect()
            }
        }

        override fun onClosing(code: Int, reason: String?) {
            LogUtils.i("webSocket", "wssocket is closing, reason : $reason")
        }

        override fun onClosed(code: Int, reason: String?) {
            LogUtils.i("webSocket", "wssocket is closed, reason : $reason")
        }

        override fun onFailure(t: Throwable?, response: Response?) {
            LogUtils.i("webSocket", "wssocket is onFailure, ${t?.message}")
            super.onFailure(t, response)
        }
    }

    private fun sendHeartPacket() {
        val packet = WSPacket().apply {
            this.command = WSCmd.HEART.value
        }
        myWsManager?.sendMessage(packet.build(context))
    }

    /**
     * Cancelling any running timer first keeps only one heartbeat active. The first packet goes
     * out at once, with delay 0, and then every 15000 ms on the Timer's thread.
     */
    fun startHeartBeat() {
        stopHeartBeat()
        synchronized(lock) {
            timer = Timer()
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // -1: the connection is down, so heartbeats stop
                    if (myWsManager?.currentStatus == -1) {
                        stopHeartBeat()
                    } else {
                        sendHeartPacket()
                    }
                }
            }, 0, 15000L)
        }
    }

    private fun stopHeartBeat() {
        synchronized(lock) {
            timer?.run {
                cancel()
            }
            timer = null
        }
    }

    /**
     * Behaves like request without params, so it also sends a packet and needs a connected socket.
     */
    fun <T> registNotify(wsCmd: WSCmd, wsResponseHandler: WsResponseHandler<T>) {
        request(wsCmd, null, wsResponseHandler)
    }

    fun addWsStateListener(wsStateListener: WsStateListener) {
        WSManager.wStateListener = wsStateListener
    }

    fun bindToLifecycle(tag: Any): WSManager {
        this.tag = tag
        return this
    }

    fun release(tag: Any) {
        lifecycleMap.remove(tag)
    }

    fun startConnect() {
        if (myWsManager?.isWsConnected == true) {
            return
        }
        myWsManager?.startConnect()
    }

    /**
     * The heartbeat is stopped before closing, so no heartbeat packet is sent over a closed
     * socket.
     */
    fun disconnect() {
        stopHeartBeat()
        myWsManager?.stopConnect()
    }
}
