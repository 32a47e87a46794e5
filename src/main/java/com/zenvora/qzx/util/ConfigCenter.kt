/*
 * Looks up configuration values in a JSON file bundled in the app's assets, choosing
 * per-environment variants. init must run first so that currentEnv is set. get then resolves a
 * top-level key: an object value yields its entry for currentEnv, falling back to "default", while
 * a plain value is returned as is. The typed getters turn the result into text and parse it.
 * switchEnv stores a choice in Hawk, and init reads that choice only in debug mode.
 */
package com.zenvora.qzx.util

import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.QZXApp

import java.io.InputStreamReader

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 配置中心
 */
object ConfigCenter {

    private const val ASSETS_FILE_NAME = "config_center.json"

    private const val KEY_EJC_CURRENT_ENV = "ejc_current_env"

    private const val DEFAULT_KEY = "default"

    const val ENV_FE = "debug"

    const val ENV_QA = "release"

    const val ENV_PRODUCT = "product"

    /**
     * Parsed once, on first access. A missing asset or invalid JSON throws at that point. use
     * closes the reader after the file is read as UTF-8.
     */
    private val dataSource: JSONObject by lazy {
        return@lazy JSONObject(InputStreamReader(QZXApp.context.assets.open(ASSETS_FILE_NAME), Charsets.UTF_8).use { it.readText() })
    }

    var currentEnv: String? = null
        private set

    fun init() {
        // Because isDebugMode returns false, init always sets currentEnv to product.
        if (isDebugMode()) {
            currentEnv = Hawk.get(KEY_EJC_CURRENT_ENV)
            // isEmpty covers both null, when nothing is stored, and an empty stored string.
            if (TextUtils.isEmpty(currentEnv)) {
                currentEnv = ENV_QA
            }
        } else {
            currentEnv = ENV_PRODUCT
        }

        LogUtils.d("currentEnv: $currentEnv")
    }

    /**
     * Example: with "host": {"release": A, "default": B} and currentEnv "product", get("host")
     * returns B. An unknown name makes dataSource.get throw a JSONException, which is rethrown as
     * a RuntimeException.
     */
    operator fun get(name: String): Any {
        try {
            val obj = dataSource.get(name)

            if (obj is JSONObject) {
                val value: Any
                if (obj.has(currentEnv)) {
                    value = obj.get(currentEnv)
                } else if (obj.has(DEFAULT_KEY)) {
                    value = obj.get(DEFAULT_KEY)
                } else {
                    throw RuntimeException("Can not find key '$currentEnv' and 'default' !!")
                }

                return value
            } else if (obj is JSONArray) {
                throw RuntimeException("Not support array!!!")
            }
            return obj

        } catch (e: JSONException) {
            throw RuntimeException(e)
        }

    }

    fun getString(name: String): String {
        return get(name).toString()
    }

    /**
     * Boolean.valueOf ignores case and returns false for any text other than "true".
     */
    fun getBoolean(name: String): Boolean {
        return java.lang.Boolean.valueOf(get(name).toString())
    }

    fun getDouble(name: String): Double {
        return java.lang.Double.valueOf(get(name).toString())
    }

    /**
     * Text such as "1.5" throws NumberFormatException.
     */
    fun getInt(name: String): Int {
        return Integer.valueOf(get(name).toString())
    }

    fun getLong(name: String): Long {
        return java.lang.Long.valueOf(get(name).toString())
    }

    /**
     * Only the three ENV constants are accepted. The stored value takes effect at the next init,
     * and only in debug mode.
     */
    fun switchEnv(env: String) {
        if (env != ENV_FE && env != ENV_QA && env != ENV_PRODUCT) {
            throw IllegalArgumentException("Invalid env")
        }

        Hawk.put(KEY_EJC_CURRENT_ENV, env)
    }

}
