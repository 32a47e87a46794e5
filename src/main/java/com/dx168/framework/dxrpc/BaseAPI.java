/*
 * Builds Retrofit services whose requests go through an OkHttp client with optional logging and a
 * read timeout, and whose Observable results are rescheduled. create() builds the client, then
 * Retrofit, then wraps the generated service in a dynamic proxy. Each proxied call runs the real
 * Retrofit method and, for Observable returns, adds retry, io-thread subscription and main-thread
 * delivery before processObservable. Subclasses tune this by overriding printLog, timeout, the
 * builder factories or processObservable.
 */
package com.dx168.framework.dxrpc;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class BaseAPI {
    protected String baseUrl;

    public BaseAPI(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit, so services from separate calls share no
     * client state.
     */
    public <T> T create(Class<T> clz){
        OkHttpClient okHttpClient = createOkHttpClientBuilder().build();

        Retrofit retrofit = createRetrofitBuilder(okHttpClient).build();

        T service = retrofit.create(clz);

        // Every interface call, including toString or equals, is routed to InnerInvocationHandler
        // and forwarded to the Retrofit service.
        return (T) Proxy.newProxyInstance(clz.getClassLoader(),new Class[]{clz},new InnerInvocationHandler<T>(service));
    }

    protected Retrofit.Builder createRetrofitBuilder(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(DXGsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(baseUrl);
    }

    protected OkHttpClient.Builder createOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor(printLog()))
                .readTimeout(timeout(), TimeUnit.SECONDS);
    }

    protected boolean printLog() {
        return true;
    }

    protected int timeout() {
        return 40;
    }

    private final class InnerInvocationHandler<T> implements InvocationHandler{
        private T actualService;
        public InnerInvocationHandler(T actualService) {
            this.actualService = actualService;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... parameters) throws Throwable {
            Object result = method.invoke(actualService,parameters);
            // Non-Observable results, such as a plain Call, are returned untouched and skip the
            // retry and thread switching.
            if (result != null && result instanceof Observable) {
                Observable observable = ((Observable) result)
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                // Applied last, so an override sees an Observable that already delivers on the
                // main thread.
                result = processObservable(observable);
            }

            return result;
        }
    }

    protected <T> Observable<T> processObservable(Observable<T> observable) {
        return observable;
    }

    private static final class LogInterceptor implements Interceptor {
        private static final String TAG = "LogInterceptor";
        private boolean printLog;

        public LogInterceptor(boolean printLog) {
            this.printLog = printLog;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.Response response;

            if (printLog) {
                long t1 = System.nanoTime();
                Log.d(TAG, String.format("Send request %s%n%s",
                        request.url(), request.headers()));
                Log.d(TAG, String.format("Http method %s", request.method()));

                response = chain.proceed(request);

                MediaType mediaType = response.body().contentType();
                // string() reads the whole body into memory and consumes it, so the response is
                // rebuilt below before it goes downstream.
                String content = response.body().string();

                long t2 = System.nanoTime();
                // Elapsed time covers the network call and reading the body, e.g. 12,345,678 ns /
                // 1e6 prints 12.3 ms.
                Log.d(TAG, String.format("Receive response for %s in %.1fms%n%s%s",
                        response.request().url(), ((t2 - t1) / 1e6d), response.headers(), content));
                Log.d(TAG, String.format("Http method: %s, status: %s",
                        request.method(), response.code()));

                // The media type was saved before reading so the new body keeps it and converters
                // can still read the text.
                ResponseBody wrappedBody = ResponseBody.create(mediaType, content);
                response = response.newBuilder().body(wrappedBody).build();

            } else {
                response = chain.proceed(request);
            }

            return response;
        }
    }
}
