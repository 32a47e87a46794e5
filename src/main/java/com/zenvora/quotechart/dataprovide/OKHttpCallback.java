/*
 * Turns the OkHttp helper library's Callback into a typed callback with start, finish, failure and
 * success hooks. The constructor settles mType, the type each response body is converted to.
 * parseNetworkResponse reads the body as text, logs it, converts it with the default converter and
 * bundles the response, the parsed value and the text in a ResponseWrapper. onResponse unpacks
 * that wrapper for onSuccess, while onBefore, onAfter and onError forward to onStart, onFinish and
 * onFailure.
 */
package com.zenvora.quotechart.dataprovide;

import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.dx168.framework.dxrpc.ReflectionUtil;
import com.dx168.framework.dxrpc.ResponseConverterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class OKHttpCallback<T> extends Callback {

    private Gson mGson;

    public Type mType;


    public OKHttpCallback() {
        try {
            // If the type lookup throws, String is used, so conversion still has a target type and
            // the constructor does not fail.
            mType = ReflectionUtil.getGenericFirstType(getClass());
        }
        catch (Throwable e) {
            mType = String.class;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        } else {
            mGson = new Gson();
        }
    }

    /**
     * Final so subclasses cannot override the library hook and use onStart instead; onAfter and
     * onError follow the same pattern.
     */
    @Override
    public final void onBefore(Request request, int id) {
        onStart();
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    @Override
    public final void onAfter(int id) {
        onFinish();

    }

    @Override
    public final void onError(Call call, Exception e, int id) {
        onFailure(call, e);
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // 自定义解析Parser

        ResponseWrapper wrapper = new ResponseWrapper(response);

        // An OkHttp body can be read only once, so the text read here is kept in wrapper.text
        // rather than read again.
        String responseString =response.body().string();
        LogUtils.i("-----------------------------------------------");
        LogUtils.i("response: " + URLDecoder.decode( response.toString()) );
        LogUtils.i("responseString: " + responseString);
        LogUtils.i("-----------------------------------------------");
        wrapper.parsed = ResponseConverterFactory.getDefaultConverter( ).convert(mType, responseString);
        wrapper.text = responseString;
        return wrapper;
    }


    // 要执行的方法 我们的实际操作是写在这里面
    @Override
    public final void onResponse(Object objWrapper, int id) {
        ResponseWrapper wrapper = (ResponseWrapper) objWrapper;
        // The cast to T is unchecked, so the value converted for mType must really be a T.
        onSuccess(wrapper.base.code(), wrapper.base.headers(), (String) wrapper.text, (T) wrapper.parsed);
    }

    public abstract void onFailure(Call call, Exception e);

    public abstract void onSuccess(int statusCode, Headers headers, String responseString, T resopneModel);

    class ResponseWrapper {
        Response base;
        Object parsed;
        Object obj3;
        Object text;

        public ResponseWrapper(Response base) {
            this.base = base;
        }
    }


    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
