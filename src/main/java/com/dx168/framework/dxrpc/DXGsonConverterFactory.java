/*
 * Builds Retrofit's converters around one Gson, made by create(); the constructor is private, so
 * create() is the only way to get a factory. Each lookup returns a new converter, and both
 * directions share that Gson, so responses and request bodies follow the same default Gson rules.
 */
package com.dx168.framework.dxrpc;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters: responses through {@link DXGsonResponseBodyConverter} (raw text for String
 * and Response, Gson for the rest), request bodies as Gson JSON.
 */
public class DXGsonConverterFactory extends Converter.Factory {

    /**
     * Parsed once; every request body goes out with this JSON content type and UTF-8.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private DXGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static DXGsonConverterFactory create() {
        return new DXGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new DXGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // The declared Type given to requestBodyConverter is not consulted;
                // gson.toJson(Object) serializes by the value's runtime class.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}
