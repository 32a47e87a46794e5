/*
 * Builds one shared OkHttp client and the two HttpService instances, model and tradeModel, whose
 * calls all go through it. On the way out the token interceptor adds the user agent suffix and the
 * _token, _appId, _platform, _channel and _version query parameters. On the way back the body
 * interceptor buffers the response, maps 204 and 205 to 200, and answers a 401 by clearing the
 * token and opening the login route. Client, channel and services are lazy and created once.
 */
package com.zenvora.qzx.util

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.dx168.retrofit.router.RetrofitRouter
import com.dx168.retrofit.router.SchedulerRouterInvocationHandler
import com.dx168.retrofit.utils.SwissArmyKnifeGsonConverterFactory
import com.igexin.sdk.PushManager
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.core.internal.GBQProtocolUtil
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.deleteToken
import com.zenvora.qzx.commen.getAppVersionName
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.model.User
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private const val TIMEOUT: Long = 30

    /**
     * Read once from the package's Walle channel, falling back to guanwang when none is found; it
     * fills every _channel parameter.
     */
    val channel: String by lazy {
        WalleChannelReader.getChannel(QZXApp.context) ?: "guanwang"
    }

    private fun createOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = if (AppUtils.isAppDebug()) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        // Interceptors run in the order added, so the token interceptor edits the request first.
        // Logging is innermost, so it sees the edited request and the response before its code is
        // rewritten. Logging happens only in debug builds, at body level.
        return OkHttpClient.Builder().addInterceptor(createTokenInterceptor())
            .addInterceptor(createBodyInterceptor()).addInterceptor(loggingInterceptor)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS).readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS).build()
    }

    val client: OkHttpClient by lazy { createOkHttpClient() }

    private fun createBodyInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        response?.body()?.run {
            val type = contentType()
            // string() consumes the stream, so a new body is made from the text for later readers;
            // a response without a body passes through unchanged.
            val respString = string()
            val newBody = ResponseBody.create(type, respString)
            var code = response.code()
            // 204/205 responses are turned into 200 so the body can be parsed
            if (code == 204 || code == 205) {
                LogUtils.d("transform origin code: $code => 200")
                code = 200
            }

            val newResponse = response.newBuilder().code(code).body(newBody).build()

            // A 401 is taken either from the HTTP code or from the res code GBQProtocolUtil reads
            // from the body text, so a 200 carrying 401 also counts; skip_handle_401=true exempts
            // a request.
            if (code == 401 || "401" == GBQProtocolUtil.getResCode(respString)) {
                if (request.url().queryParameter("skip_handle_401") != "true") {
                    User.deleteToken()
                    ARouter.getInstance().build("/app/login").withBoolean(
                        "EXTRA_JUMP_TO_MAIN", true
                    ).navigation()
                    // Unbinding needs a non-empty push client id and a current user; the call goes
                    // through model, so through this same client.
                    val clientId = PushManager.getInstance().getClientid(QZXApp.context)
                    val currentUser = User.getCurrentUser()
                    if (!TextUtils.isEmpty(clientId) && currentUser != null) {
                        model.unBindGeTui(currentUser.id, clientId).subscribeBy()
                    }
                }
            }
            newResponse
        } ?: response
    }

    private fun createTokenInterceptor(): Interceptor = Interceptor { chain ->
        val originRequest = chain.request()

        // Example: no incoming User-Agent and version 1.2.0 give android QZX/ANDROID/1.2.0; an
        // existing agent stays before the suffix.
        val userAgentBuilder = StringBuilder()
        val userAgent = originRequest.header("User-Agent")
        if (TextUtils.isEmpty(userAgent)) {
            userAgentBuilder.append("android")
        } else {
            userAgentBuilder.append(userAgent)
        }
        userAgentBuilder.append(" QZX/ANDROID/").append(getAppVersionName(QZXApp.context))

        val originHttpUrl = originRequest.url()

        // Hosts found in the exception_api config string, by case-insensitive substring match, use
        // DataManager.token; all others use the current user's token, if any.
        val token: String? = if (ConfigCenter.getString("exception_api")
                .contains(originHttpUrl.host(), true)
        ) {
            DataManager.token
        } else {
            User.getCurrentUser()?.token
        }

        // A non-empty _appId query value wins; otherwise a path containing qzx-app gives qzx-app
        // and any other gives qsb-app.
        var appType = if (originHttpUrl.url().path.contains("qzx-app")) {
            "qzx-app"
        } else {
            "qsb-app"
        }
        val appTypeParam = originHttpUrl.queryParameter("_appId")
        if (!TextUtils.isEmpty(appTypeParam)) {
            appType = appTypeParam ?: "qsb-app"
        }
        // The token is added only when the request has no _token and one is available, so a
        // caller's own _token is kept. Both branches remove and re-add _appId so one value
        // remains.
        val url: HttpUrl = if (TextUtils.isEmpty(originHttpUrl.queryParameter("_token")) && !TextUtils.isEmpty(
                token
            )
        ) {
            originHttpUrl.newBuilder()
                .removeAllQueryParameters("_token")
                .removeAllQueryParameters("_appId")
                .addQueryParameter("_token", token)
                .addQueryParameter("_appId", appType)
                .addQueryParameter("_platform", "android")
                .addQueryParameter("_channel", channel)
                .addQueryParameter("_version", AppUtils.getAppVersionName())
                .build()
        } else {
            originHttpUrl.newBuilder().removeAllQueryParameters("_appId")
                .addQueryParameter("_appId", appType)
                .addQueryParameter("_platform", "android").addQueryParameter("_channel", channel)
                .addQueryParameter("_version", AppUtils.getAppVersionName()).build()
        }
        // Method and body are kept; User-Agent is replaced and Content-Type forced to
        // application/json.
        chain.proceed(originRequest.newBuilder()
            .url(url)
            .method(originRequest.method(), originRequest.body())
            .removeHeader("User-Agent")
            .addHeader("User-Agent", userAgentBuilder.toString())
            .header("Content-Type", "application/json")
            .build())
    }

    private fun getRetrofit(baseUrlKey: String): Retrofit {
        // The real base URL is looked up in ConfigCenter.
        val serviceUrlConfig = ConfigCenter.getString(baseUrlKey)
        // Retrofit tries converter factories in order, so SwissArmyKnifeGsonConverterFactory goes
        // first and plain Gson takes the types it declines.
        return Retrofit.Builder().baseUrl(serviceUrlConfig).client(client)
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            ).addConverterFactory(
                SwissArmyKnifeGsonConverterFactory()
            ).addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Same setup as getRetrofit, but the argument is the base URL itself, not a config key.
     */
    private fun getTradeRetrofit(tradeBaseUrl: String): Retrofit {
        return Retrofit.Builder().baseUrl(tradeBaseUrl).client(client)
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            ).addConverterFactory(
                SwissArmyKnifeGsonConverterFactory()
            ).addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Gets the config key base_api and getRetrofit, which treats its argument as a ConfigCenter
     * key.
     */
    private fun createRouteRetrofit(): RetrofitRouter = object : RetrofitRouter(
        HttpService::class.java, "base_api", this::getRetrofit
    ) {
        override fun createInvocationHandler(routerRouter: RetrofitRouter): SchedulerRouterInvocationHandler {
            return SchedulerRouterInvocationHandler(routerRouter)
        }
    }

    private fun createTradeRouteRetrofit(): RetrofitRouter {
        // Read once, when tradeModel is first used; later changes to the stored TRADE_BASE_URL
        // leave the created service unchanged.
        val tradeBaseUrl =
            Hawk.get<String>("TRADE_BASE_URL") ?: "https://trade.example/api/"
        return object : RetrofitRouter(
            HttpService::class.java, tradeBaseUrl, this::getTradeRetrofit
        ) {
            override fun createInvocationHandler(routerRouter: RetrofitRouter): SchedulerRouterInvocationHandler {
                return SchedulerRouterInvocationHandler(routerRouter)
            }
        }
    }

    val model: HttpService by lazy { createRouteRetrofit().create(HttpService::class.java) }

    val tradeModel: HttpService by lazy { createTradeRouteRetrofit().create(HttpService::class.java) }
}
