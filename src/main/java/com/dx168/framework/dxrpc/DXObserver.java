package com.dx168.framework.dxrpc;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose subclasses run their callbacks through {@link #post}: on the handler's thread
 * once a handler is set, otherwise at once.
 */
public abstract class DXObserver<T> implements Observer<T> {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected void post(Runnable callback) {
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            callback.run();
        } else {
            handler.post(callback);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
