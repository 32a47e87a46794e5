// Stand-in for OkGo (com.lzy.okgo): the request base; execute(callback) sends it.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends the request. On the main thread: onStart, then onSuccess (a 2xx answer converted by
     * the callback off the main thread) or onError, then onFinish.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            postError(callback, null, e);
            return;
        }
        // Unlike OkGo, this stub has no cache modes, no retry count and no global headers or
        // params: each execute sends one OkHttp call built only from the URL and these params.
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        postError(callback, call, new IOException("response code " + rawResponse.code()));
                        return;
                    }
                    final T body = callback.convertResponse(rawResponse);
                    final Response<T> response = Response.success(body, call, rawResponse);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                            callback.onFinish();
                        }
                    });
                } catch (Throwable e) {
                    postError(callback, call, e);
                } finally {
                    if (rawResponse.body() != null) {
                        rawResponse.body().close();
                    }
                }
            }
        });
    }

    private void postError(final AbsCallback<T> callback, Call call, Throwable e) {
        final Response<T> response = Response.error(call, e);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
