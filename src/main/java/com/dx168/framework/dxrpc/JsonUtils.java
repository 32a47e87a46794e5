/*
 * Gson helpers; parsing goes through newGson(), which builds a new instance per call and on API 23
 * and later also skips final fields, while toJson always uses a plain Gson.
 */
package com.dx168.framework.dxrpc;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

class JsonUtils {
    public static <T> T jsonToObject(String json,Class<T> clz){
        return newGson().fromJson(json,clz);
    }

    public static Object jsonToObject(String json, Type type) {
        return newGson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static Gson newGson() {
        Gson gson = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(
                            Modifier.FINAL,
                            Modifier.TRANSIENT,
                            Modifier.STATIC
                    )
                    .create();
        } else {
            // Default Gson still skips static and transient fields, but final fields are included.
            gson = new Gson();
        }
        return gson;
    }
}
