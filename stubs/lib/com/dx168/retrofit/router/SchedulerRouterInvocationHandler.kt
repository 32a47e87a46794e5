// Stand-in for dx168 retrofit-router (com.dx168.retrofit.router): only the members this app calls.
package com.dx168.retrofit.router

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Routes each call through [router] and makes the returned stream do its work on the io scheduler
 * and deliver on the main thread.
 */
open class SchedulerRouterInvocationHandler(private val router: RetrofitRouter) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "RetrofitRouter proxy for ${proxy.javaClass.interfaces.joinToString()}"
            }
        }
        val result = try {
            router.route(method, args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        return if (result is Flowable<*>) {
            result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        } else {
            result
        }
    }
}
