// Stand-in for okhttputils (com.zhy.http.okhttp): the common part of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Request.Builder builder = new Request.Builder();
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        builder.addHeader(key, value);
        return (T) this;
    }

    /** The request, ready to execute; an unusable url throws IllegalArgumentException here. */
    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        builder.url(url);
        return new RequestCall(buildRequest(), id);
    }

    protected abstract Request buildRequest();
}
