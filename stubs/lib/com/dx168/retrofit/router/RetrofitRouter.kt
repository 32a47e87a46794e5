// Stand-in for dx168 retrofit-router (com.dx168.retrofit.router): only the members this app calls.
package com.dx168.retrofit.router

import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Retrofit

/**
 * One service interface spread over several Retrofits: a method goes to the Retrofit made by
 * [retrofitFactory] for its [Scope] base-url key, or for [defaultBaseUrl] when it has none. Each
 * key's Retrofit and service are made on first use.
 */
abstract class RetrofitRouter(
    private val serviceClass: Class<*>,
    private val defaultBaseUrl: String,
    private val retrofitFactory: (String) -> Retrofit
) {
    private val services = ConcurrentHashMap<String, Any>()

    abstract fun createInvocationHandler(routerRouter: RetrofitRouter): SchedulerRouterInvocationHandler

    fun <T> create(service: Class<T>): T {
        require(service == serviceClass) { "$service is not $serviceClass" }
        return service.cast(
            Proxy.newProxyInstance(service.classLoader, arrayOf(service), createInvocationHandler(this))
        )
    }

    fun baseUrlKey(method: Method): String = method.getAnnotation(Scope::class.java)?.baseUrl ?: defaultBaseUrl

    /** Calls [method] on the Retrofit service of its base-url key. */
    fun route(method: Method, args: Array<out Any?>?): Any? {
        val key = baseUrlKey(method)
        val target = services.getOrPut(key) { retrofitFactory(key).create(serviceClass) }
        return method.invoke(target, *(args ?: emptyArray()))
    }
}
