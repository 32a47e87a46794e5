// Stand-in for okhttputils (com.zhy.http.okhttp): a GET request.
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request buildRequest() {
        return builder.get().build();
    }
}
