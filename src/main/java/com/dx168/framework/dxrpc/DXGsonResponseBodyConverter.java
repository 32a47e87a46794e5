/*
 * Turns a response body into the requested type: the body is read once as text, returned raw for
 * String, wrapped unparsed in Response for any parameterized Response, and otherwise parsed by
 * Gson.
 */
package com.dx168.framework.dxrpc;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DXGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    DXGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    public T convert(ResponseBody value) throws IOException {
        String result = value.string();
        if (type instanceof Class) {
            if (type == String.class) {
                return (T) result;
            }
        } else if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType == Response.class) {
                return (T) new Response(result);
            }
        }
        // Also reached for a raw Response class with no type arguments.
        return gson.fromJson(result, type);
    }
}
