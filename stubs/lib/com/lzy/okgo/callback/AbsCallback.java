// Stand-in for OkGo (com.lzy.okgo): the callback base; all methods but convertResponse run on
// the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** The request failed, got a non-2xx answer, or its answer could not be converted. */
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Off the main thread: turns the successful raw response into the body onSuccess gets. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
