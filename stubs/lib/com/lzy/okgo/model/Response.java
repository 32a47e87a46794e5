// Stand-in for OkGo (com.lzy.okgo): a request's outcome, its body or its exception.
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private T body;
    private Throwable exception;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    /**
     * Unlike OkGo, an error here keeps no raw response, so getRawResponse() is null even after a
     * non-2xx answer.
     */
    public static <T> Response<T> error(Call rawCall, Throwable exception) {
        Response<T> response = new Response<>();
        response.rawCall = rawCall;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
