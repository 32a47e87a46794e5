// Stand-in for okhttputils (com.zhy.http.okhttp): the request callback this app subclasses.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** On the main thread, before the request goes out. */
    public void onBefore(Request request, int id) {
    }

    /** On the main thread, after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Off the main thread: turns a successful (2xx) response into the value onResponse gets. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** On the main thread: no answer, a non-2xx answer, or a failed parse. */
    public abstract void onError(Call call, Exception e, int id);

    /** On the main thread, with parseNetworkResponse's value. */
    public abstract void onResponse(T response, int id);
}
