package com.garviria.qxtquote.core;

import com.dx168.framework.dxrpc.DXObserver;
import com.elvishew.xlog.XLog;
import com.garviria.qxtquote.core.internal.GBQProtocolUtil;

/**
 * Observer of a GBQService answer: an answer whose "ret" is "0" goes to onSuccess, another one to
 * onBizFailure with its code, message and text; an error to onFailure. The two failure callbacks
 * only log unless overridden.
 */
public abstract class GBResponseHandler<T> extends DXObserver<T> {

    private static final String TAG = "GBResponseHandler";

    public abstract void onSuccess(T t);

    public void onBizFailure(String code, String msg, String rawData) {
        XLog.d(TAG, "biz failure " + code + ": " + msg);
    }

    public void onFailure(Throwable throwable) {
        XLog.d(TAG, "failure: " + throwable);
    }

    @Override
    public void onNext(final T t) {
        post(new Runnable() {
            @Override
            public void run() {
                if (GBQProtocolUtil.isSuccessResponse(t)) {
                    onSuccess(t);
                } else {
                    onBizFailure(GBQProtocolUtil.getResCode(t), GBQProtocolUtil.getErrorMsg(t), String.valueOf(t));
                }
            }
        });
    }

    @Override
    public void onError(final Throwable e) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
