// Part of the stand-in for the STOMP endpoint of AI connect's remote control (stomp_api, served by
// the REST stand-in; see areas/AiConnectArea): one client's connection.
package com.zenvora.standin.stomp

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The server side of one client's STOMP 1.2 connection over a WebSocket: CONNECT is answered
 * CONNECTED (or ERROR when [Handler.onConnect] refuses it) with heart-beats both ways; SUBSCRIBE and
 * UNSUBSCRIBE keep the client's subscriptions; each SEND goes to [Handler.onSend]; DISCONNECT closes.
 * A frame asking for a receipt gets its RECEIPT. The server pushes with [send]: a MESSAGE to each
 * subscription of the destination. A message for a destination the client has not subscribed to
 * yet waits for its first SUBSCRIBE (the client subscribes and sends from different threads, so
 * the first reply may overtake its subscription).
 */
class StompSession(private val handler: Handler) : WebSocketListener() {

    interface Handler {
        /** The client's CONNECT ([connectHeaders]): null accepts it, else the reason of the ERROR. */
        fun onConnect(session: StompSession): String?

        fun onSend(session: StompSession, destination: String, body: String)

        fun onClose(session: StompSession)
    }

    @Volatile
    var connectHeaders: List<Pair<String, String>> = emptyList()
        private set

    @Volatile
    var isConnected = false
        private set

    @Volatile
    private var socket: WebSocket? = null
    private var heartBeat: ScheduledFuture<*>? = null
    private val subscriptions = ConcurrentHashMap<String, String>()
    private val subscribedOnce = HashSet<String>()
    private val waiting = HashMap<String, MutableList<String>>()
    private val messageIds = AtomicInteger()

    fun connectHeader(name: String): String? = connectHeaders.firstOrNull { it.first == name }?.second

    /** Pushes [body] to the client's subscriptions of [destination]. */
    @Synchronized
    fun send(destination: String, body: String) {
        val ids = subscriptions.filterValues { it == destination }.keys
        if (ids.isEmpty()) {
            if (isConnected && destination !in subscribedOnce) waiting.getOrPut(destination) { ArrayList() }.add(body)
            return
        }
        for (id in ids) {
            write(StompFrame("MESSAGE", listOf(
                "destination" to destination,
                "subscription" to id,
                "message-id" to "m-" + messageIds.incrementAndGet(),
                "content-type" to "application/json;charset=UTF-8"
            ), body))
        }
    }

    /** Closes the connection from the server's side. */
    fun close() {
        socket?.close(1000, "closed by server")
        closed()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket = webSocket
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = StompFrame.parse(text) ?: return
        when (frame.command) {
            "CONNECT", "STOMP" -> connect(frame)
            "SUBSCRIBE" -> subscribe(frame)
            "UNSUBSCRIBE" -> frame.header("id")?.let { subscriptions.remove(it) }
            "SEND" -> if (isConnected) handler.onSend(this, frame.header("destination") ?: "", frame.body)
        }
        frame.header("receipt")?.let { write(StompFrame("RECEIPT", listOf("receipt-id" to it))) }
        if (frame.command == "DISCONNECT") close()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        closed()
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        closed()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        closed()
    }

    private fun connect(frame: StompFrame) {
        connectHeaders = frame.headers
        val refused = handler.onConnect(this)
        if (refused != null) {
            write(StompFrame("ERROR", listOf("message" to refused)))
            close()
            return
        }
        // heart-beat cx,cy: the client sends every cx ms and wants the server's every cy ms
        val wanted = frame.header("heart-beat")?.split(',')?.getOrNull(1)?.trim()?.toLongOrNull() ?: 0L
        write(StompFrame("CONNECTED", listOf("version" to "1.2", "heart-beat" to "$HEART_BEAT,$HEART_BEAT", "server" to "stand-in")))
        isConnected = true
        if (wanted > 0) {
            val every = maxOf(wanted, HEART_BEAT)
            heartBeat = timer.scheduleAtFixedRate({ socket?.send("\n") }, every, every, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    private fun subscribe(frame: StompFrame) {
        val id = frame.header("id") ?: return
        val destination = frame.header("destination") ?: return
        subscriptions[id] = destination
        subscribedOnce += destination
        waiting.remove(destination)?.forEach { send(destination, it) }
    }

    private fun write(frame: StompFrame) {
        socket?.send(frame.compile())
    }

    private fun closed() {
        val wasConnected: Boolean
        synchronized(this) {
            wasConnected = isConnected || socket != null
            isConnected = false
            socket = null
            heartBeat?.cancel(false)
            heartBeat = null
        }
        if (wasConnected) handler.onClose(this)
    }

    companion object {
        private const val HEART_BEAT = 10000L
        private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stomp-stand-in-heart-beat").apply { isDaemon = true } }
    }
}
