// Stand-in for dx168 retrofit utils (com.dx168.retrofit.utils): only the members this app calls.
package com.dx168.retrofit.utils

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gson for every type, with org.json's JSONObject and JSONArray and plain String taken as the raw
 * JSON text (a String body is sent as it is).
 */
class SwissArmyKnifeGsonConverterFactory(private val gson: Gson = Gson()) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = when (type) {
        JSONObject::class.java -> Converter<ResponseBody, JSONObject> { body -> body.use { JSONObject(it.string()) } }
        JSONArray::class.java -> Converter<ResponseBody, JSONArray> { body -> body.use { JSONArray(it.string()) } }
        String::class.java -> Converter<ResponseBody, String> { body -> body.use { it.string() } }
        else -> {
            val adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type))
            Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody> = Converter<Any, RequestBody> { value ->
        val json = when (value) {
            is JSONObject, is JSONArray, is String -> value.toString()
            else -> gson.toJson(value, type)
        }
        RequestBody.create(JSON, json)
    }

    private companion object {
        val JSON: MediaType? = MediaType.parse("application/json; charset=UTF-8")
    }
}
