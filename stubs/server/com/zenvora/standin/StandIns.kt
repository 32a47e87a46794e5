package com.zenvora.standin

import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.trade.TradeGatewayStandIn
import standin.quote.QuoteServerStandIn
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.util.concurrent.TimeUnit

/**
 * Starts and stops every stand-in server (stubs/server): tests and the start command call
 * startAll(). A stand-in listens on the fixed ports the app names (80, 443, 9012, ...), so one JVM
 * at a time runs them on this machine: startAll() waits for a machine-wide lock, held until
 * stopAll() or the end of the JVM. Robolectric loads these classes once per sandbox; a start in one
 * sandbox first stops the stand-ins another sandbox of the same JVM started.
 */
object StandIns {
    private const val QUOTE_PORT = 9100
    private const val LOCK_FILE = "zenvora-stand-ins.lock"
    private const val STOPPER_KEY = "zenvora.standins.stopper"
    private const val LOCK_KEY = "zenvora.standins.lock"
    private val lockWait = TimeUnit.MINUTES.toMillis(15)

    @JvmStatic
    @Synchronized
    fun startAll() {
        if (ServerStandIn.isRunning) return
        (System.getProperties()[STOPPER_KEY] as? Runnable)?.run()
        acquireMachineLock()
        ServerStandIn.start()
        // the quote TCP server at config_center.json's quote_host/quote_port, moving every second
        QuoteServerStandIn.start(QUOTE_PORT)
        QuoteServerStandIn.startTicker(1000)
        // the trade gateway's websocket (client config trading-gateways-v2), on the books of ServerStandIn's store
        TradeGatewayStandIn.start()
        // Add other stand-ins here.
        System.getProperties()[STOPPER_KEY] = Runnable { stopOwn() }
    }

    @JvmStatic
    @Synchronized
    fun stopAll() {
        stopOwn()
        System.getProperties().remove(STOPPER_KEY)
        (System.getProperties().remove(LOCK_KEY) as? FileLock)?.let {
            it.release()
            it.channel().close()
        }
    }

    private fun stopOwn() {
        TradeGatewayStandIn.stop()
        ServerStandIn.stop()
        QuoteServerStandIn.stop()
    }

    private fun acquireMachineLock() {
        if (System.getProperties()[LOCK_KEY] != null) return
        val channel = RandomAccessFile(File(System.getProperty("java.io.tmpdir"), LOCK_FILE), "rw").channel
        val deadline = System.currentTimeMillis() + lockWait
        var lock: FileLock? = channel.tryLock()
        while (lock == null) {
            if (System.currentTimeMillis() > deadline) {
                channel.close()
                throw IllegalStateException("another JVM on this machine keeps the stand-ins' ports busy")
            }
            Thread.sleep(200)
            lock = channel.tryLock()
        }
        System.getProperties()[LOCK_KEY] = lock
    }
}
