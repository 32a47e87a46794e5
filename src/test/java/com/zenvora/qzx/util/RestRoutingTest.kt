/*
 * Runs requests through a Service interface whose methods each pick a base-URL key: the @Scope
 * value, or the router's default key. RetrofitRouter builds a Retrofit for the key through
 * retrofit(urlOfKey(key)). Answers pass through filterApiError and are awaited by running the main
 * looper. ConfigCenter is initialised before each test so keys resolve to URLs.
 */
package com.zenvora.qzx.util

import android.os.Looper
import com.dx168.retrofit.router.RetrofitRouter
import com.dx168.retrofit.router.SchedulerRouterInvocationHandler
import com.dx168.retrofit.router.Scope
import com.dx168.retrofit.utils.SwissArmyKnifeGsonConverterFactory
import com.zenvora.qzx.model.AdvertisingData
import com.zenvora.qzx.model.ConfigsData
import com.zenvora.qzx.model.HttpListResp
import com.zenvora.qzx.model.HttpResp
import com.zenvora.qzx.model.UserAgreementData
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The REST chain as RetrofitManager joins it (base-url keys of config_center.json read through
 * ConfigCenter, one Retrofit per key through RetrofitRouter, answers on the main thread, error codes
 * turned into ApiException), against the server stand-in. RetrofitManager itself is still out of the
 * build (it needs the push, channel and DataManager pieces), so the methods below are HttpService's own,
 * with its annotations.
 */
@RunWith(RobolectricTestRunner::class)
class RestRoutingTest {

    interface Service {
        @Scope(baseUrl = "xgt_api")
        @GET("configs/qzx-app/register-agreement-v2")
        fun getUserAgreement(): Flowable<HttpResp<ConfigsData<UserAgreementData>>>

        @GET("frontpage/ads/qzx-app-splash")
        fun getAdvertisingPage(): Flowable<HttpListResp<AdvertisingData>>

        @Scope(baseUrl = "xgt_api")
        @GET("configs/{module}/{key}")
        fun getConfigsByModule(@Path("module") module: String?, @Path("key") key: String?): Flowable<JSONObject>

        @GET("my-account-units/{unit-id}")
        fun settingAccount(@Path("unit-id") id: Int?): Flowable<JSONObject>
    }

    /**
     * Retrofit asks converter factories in the order they were added, so
     * SwissArmyKnifeGsonConverterFactory gets the first chance and Gson takes what it declines.
     */
    private fun retrofit(baseUrl: String) = Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(SwissArmyKnifeGsonConverterFactory())
        .addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * urlOfKey turns a key into a base URL. The router calls it once for each key it needs a
     * Retrofit for.
     */
    private fun service(defaultKey: String, urlOfKey: (String) -> String): Service =
        object : RetrofitRouter(Service::class.java, defaultKey, { retrofit(urlOfKey(it)) }) {
            override fun createInvocationHandler(routerRouter: RetrofitRouter) = SchedulerRouterInvocationHandler(routerRouter)
        }.create(Service::class.java)

    /**
     * JUnit makes a new instance per test, so this is built at first use in each test, after
     * ConfigCenter.init has run.
     */
    private val model by lazy { service("base_api") { ConfigCenter.getString(it) } }

    @Before
    fun pickEnv() {
        // QZXApp's start-up work, still to come
        ConfigCenter.init()
    }

    /** Subscribes on the main thread and runs its looper until the answer or the error arrives. */
    private fun <T> await(flowable: Flowable<T>): Result<T> {
        // A null result means neither callback has run yet.
        var result: Result<T>? = null
        var thread: Thread? = null
        flowable.filterApiError().subscribeBy(onError = { result = Result.failure(it) }) {
            thread = Thread.currentThread()
            result = Result.success(it)
        }
        // Gives the request up to 20 seconds.
        val deadline = System.currentTimeMillis() + 20_000
        while (result == null && System.currentTimeMillis() < deadline) {
            // The answer is posted to the main looper, so it arrives only when idle() runs the
            // queued tasks. The sleep leaves time for the network thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Only successes record a thread, so only they are checked for main-thread delivery.
        if (result?.isSuccess == true) assertEquals(Looper.getMainLooper().thread, thread)
        // A still-null result after the deadline fails the test.
        return result ?: throw AssertionError("no answer")
    }

    @Test
    fun eachMethodGoesToTheServerOfItsKey() {
        val agreement = await(model.getUserAgreement()).getOrThrow()
        assertTrue(agreement.info.data.user_service_url.isNotEmpty())
        val ads = await(model.getAdvertisingPage()).getOrThrow()
        assertEquals("期货开户", ads.info[0].title)

        // (the app's own start-up requests may come between them)
        fun hostOf(path: String) = ServerStandIn.requests.last { it.path.substringBefore('?').endsWith(path) }.getHeader("Host")
        // The @Scope method reaches the "xgt_api" host, and the unscoped one reaches the default
        // key's host.
        assertEquals("xgt.qzx.example", hostOf("/configs/qzx-app/register-agreement-v2"))
        assertEquals("base.qzx.example", hostOf("/frontpage/ads/qzx-app-splash"))
    }

    @Test
    fun errorCodeInTheBodyBecomesApiException() {
        // Asking for an unknown config returns an error code in the body.
        val error = await(model.getConfigsByModule("qzx-app", "no-such-config")).exceptionOrNull()
        // The code is compared as a string, "404", not as a number.
        assertEquals("404", (error as ApiException).code)
        assertEquals("no config qzx-app/no-such-config", error.message)
    }

    @Test
    fun httpsHostOfTheCodeReachesTheStandIn() {
        // RetrofitManager.tradeModel's default base URL
        val trade = service("https://trade.example/api/") { it }
        val error = await(trade.settingAccount(1)).exceptionOrNull()
        // A plain HTTP 404 stays a retrofit HttpException instead of becoming an ApiException.
        assertEquals(404, (error as HttpException).code())
        // The base URL's "/api/" path is kept in front of the method's path.
        assertTrue(ServerStandIn.requests.any { it.path.substringBefore('?') == "/api/my-account-units/1" })
    }

    /**
     * Starts the servers once, before any test of the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            StandIns.startAll()
        }
    }
}
