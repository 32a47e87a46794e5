package com.zenvora.standin.rest

import com.zenvora.standin.rest.areas.AiConnectArea
import com.zenvora.standin.rest.areas.DetailArea
import com.zenvora.standin.rest.areas.FeedArea
import com.zenvora.standin.rest.areas.HomeArea
import com.zenvora.standin.rest.areas.IndexArea
import com.zenvora.standin.rest.areas.LoginArea
import com.zenvora.standin.rest.areas.MarketArea
import com.zenvora.standin.rest.areas.NewsArea
import com.zenvora.standin.rest.areas.OpenAccountArea
import com.zenvora.standin.rest.areas.QuoteArea
import com.zenvora.standin.rest.areas.StartArea
import com.zenvora.standin.rest.areas.TradeArea
import com.zenvora.standin.rest.areas.TreasureArea
import java.io.File
import java.io.FileOutputStream
import java.net.InetAddress
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HeldCertificate
import org.conscrypt.Conscrypt

/**
 * Stand-in for the app's HTTP servers (all roles of config_center.json and the hosts written in the
 * code; see [Server]): one route table served on this machine at port 80 (http), 443 (https, with a
 * certificate made at start for every name in the hosts file) and 9012 (hq.quote.example). Each area
 * of the app registers its routes in its own class (areas/); add a new one to [areas].
 *
 * The certificate is trusted through the JVM's default trust store: start() writes one holding the
 * JDK's authorities and this certificate and points javax.net.ssl.trustStore at it.
 */
object ServerStandIn {
    const val HTTP_PORT = 80
    const val HTTPS_PORT = 443
    const val HQ_QUOTE_PORT = 9012

    /** One class per area of the app, each registering its routes. */
    private val areas: List<Area> = listOf(
        IndexArea.First, // its configs, the shop's list and tag groups (with the treasure map's), its strategies' literal paths
        TreasureArea, // its literal configs, community, course and stream paths before the templates below
        HomeArea, // its ad locations before StartArea's frontpage/ads/{location}
        OpenAccountArea, // its configs before StartArea's configs/{module}/{key}
        StartArea,
        FeedArea,
        QuoteArea,
        AiConnectArea,
        TradeArea,
        MarketArea,
        DetailArea,
        NewsArea,
        LoginArea,
        IndexArea,
    )

    interface Area {
        fun register(routes: Routes)
    }

    /** What the app changed in this run; fresh at each start(). */
    @Volatile
    var store = Store()
        private set

    private var routes = Routes()
    private val servers = ArrayList<MockWebServer>()
    private val recorded: MutableList<RecordedRequest> = Collections.synchronizedList(ArrayList())

    val isRunning: Boolean get() = servers.isNotEmpty()

    /** The requests answered since start(), oldest first. */
    val requests: List<RecordedRequest> get() = synchronized(recorded) { ArrayList(recorded) }

    /** The URL a request was made to (its Host header and path), as the app named it. */
    fun urlOf(request: RecordedRequest, https: Boolean = false): HttpUrl =
        // an HTTP/2 request (TLS) names its host in the :authority pseudo-header instead of Host
        HttpUrl.get((if (https) "https://" else "http://") + (request.getHeader("Host") ?: request.getHeader(":authority")) +
            request.path)

    @Synchronized
    fun start() {
        if (isRunning) return
        store = Store()
        routes = Routes()
        recorded.clear()
        areas.forEach { it.register(routes) }
        val tls = tlsContext()
        try {
            val loopback = InetAddress.getByName("localhost")
            servers += server(false).apply { start(loopback, HTTP_PORT) }
            servers += server(true).apply { useHttps(tls.socketFactory, false); start(loopback, HTTPS_PORT) }
            servers += server(false).apply { start(loopback, HQ_QUOTE_PORT) }
        } catch (e: Exception) {
            stop()
            throw e
        }
    }

    @Synchronized
    fun stop() {
        servers.forEach { runCatching { it.shutdown() } }
        servers.clear()
    }

    private fun server(https: Boolean) = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                recorded += request
                val url = urlOf(request, https)
                return try {
                    routes.dispatch(request, url, store).toResponse()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Reply.httpError(500, e.toString()).toResponse()
                }
            }
        })
    }

    /**
     * A certificate for every name in the hosts file, and a trust store the JVM's TLS clients use.
     * The server side is Conscrypt's, as the app's OkHttp is under Robolectric: the JDK's own TLS
     * breaks once Robolectric has put Conscrypt first among the providers.
     */
    private fun tlsContext(): SSLContext {
        val password = "stand-in".toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        // one certificate a JVM (a start in another sandbox included): the JDK's default HTTPS
        // (HttpsURLConnection) keeps the trust store it read first
        val saved = System.getProperty(KEY_STORE)?.let { File(it) }?.takeIf { it.isFile }
        if (saved != null) saved.inputStream().use { keyStore.load(it, password) } else {
            val names = hostNames()
            val certificate = HeldCertificate.Builder().commonName("stand-in").apply {
                names.forEach { addSubjectAlternativeName(it) }
            }.build()
            val trustStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
            val jdkStore = File(System.getProperty("java.home"), "lib/security/cacerts")
            if (jdkStore.isFile) {
                val jdk = KeyStore.getInstance(KeyStore.getDefaultType())
                jdkStore.inputStream().use { jdk.load(it, null) }
                for (alias in jdk.aliases()) trustStore.setCertificateEntry(alias, jdk.getCertificate(alias))
            }
            trustStore.setCertificateEntry("zenvora-stand-in", certificate.certificate())
            val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
            FileOutputStream(file).use { trustStore.store(it, password) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStorePassword", String(password))
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

            keyStore.load(null, null)
            keyStore.setKeyEntry("stand-in", certificate.keyPair().private, password, arrayOf(certificate.certificate()))
            val keys = File.createTempFile("stand-in-key", ".p12").apply { deleteOnExit() }
            FileOutputStream(keys).use { keyStore.store(it, password) }
            System.setProperty(KEY_STORE, keys.path)
        }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        return SSLContext.getInstance("TLS", Conscrypt.newProvider()).apply { init(keyManagers, null, null) }
    }

    private const val KEY_STORE = "zenvora.standins.keystore"

    private fun hostNames(): List<String> {
        val hostsFile = System.getProperty("jdk.net.hosts.file")?.let { File(it) }
        val names = if (hostsFile != null && hostsFile.isFile) {
            hostsFile.readLines().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }
                .flatMap { it.split(Regex("\\s+")).drop(1) }
        } else {
            Server.values().map { it.host }
        }
        return (names + "localhost").distinct()
    }
}
