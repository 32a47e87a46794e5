// Stand-in for okhttputils (com.zhy.http.okhttp): only the members this app calls. Requests go
// out over OkHttp; callbacks are delivered on the main thread, the parsing step on OkHttp's thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OkHttpUtils(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Sends the call: onBefore, then (off the main thread) parseNetworkResponse for a 2xx answer,
     * then onResponse or onError, then onAfter; every callback but the parse runs on the main thread.
     */
    public void execute(final RequestCall requestCall, final Callback callback) {
        // A null callback fails with a NullPointerException here, where okhttputils substitutes
        // its own do-nothing default callback.
        final int id = requestCall.getId();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(requestCall.getRequest(), id);
            }
        });
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response code is: " + response.code()), callback, id);
                        return;
                    }
                    Object parsed = callback.parseNetworkResponse(response, id);
                    sendSuccess(parsed, callback, id);
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object parsed, final Callback callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(parsed, id);
                callback.onAfter(id);
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback callback, final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
