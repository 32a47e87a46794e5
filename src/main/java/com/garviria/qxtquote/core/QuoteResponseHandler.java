package com.garviria.qxtquote.core;

import bizsocket.core.ResponseHandler;
import bizsocket.tcp.Packet;

import com.dx168.framework.dxrpc.ReflectionUtil;
import com.dx168.framework.dxrpc.ResponseConverterFactory;
import com.garviria.qxtquote.core.internal.GBQProtocolUtil;

import okio.ByteString;

/**
 * Handler of one quote-server request. The answer is converted to T (the subclass's type argument)
 * and handed to onSuccess when its "ret" is "0", else to onBizFailure; a failed request or an
 * answer that can't be converted goes to onFailure. onStart comes first (GBQSocketClient calls it
 * on the main thread), onFinish last.
 */
public abstract class QuoteResponseHandler<T> implements ResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(GBQCmd cmd, T t);

    public abstract void onBizFailure(GBQCmd cmd, String code, String msg, T t);

    public abstract void onFailure(Throwable error);

    @SuppressWarnings("unchecked")
    @Override
    public void sendSuccessMessage(int command, ByteString requestBody, Packet response) {
        GBQCmd cmd = GBQCmd.fromValue(command);
        T t;
        try {
            t = (T) ResponseConverterFactory.getDefaultConverter()
                    .convert(ReflectionUtil.getGenericFirstType(getClass()), response.getContent());
        } catch (Throwable e) {
            onFailure(e);
            onFinish();
            return;
        }
        if (GBQProtocolUtil.isSuccessResponse(t)) {
            onSuccess(cmd, t);
        } else {
            onBizFailure(cmd, GBQProtocolUtil.getResCode(t), GBQProtocolUtil.getErrorMsg(t), t);
        }
        onFinish();
    }

    @Override
    public void sendFailureMessage(int command, Throwable error) {
        onFailure(error);
        onFinish();
    }
}
