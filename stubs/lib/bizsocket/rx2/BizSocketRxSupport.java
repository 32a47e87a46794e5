// Stand-in for bizsocket (bizsocket.rx2), which no registry serves: only what this app uses.
package bizsocket.rx2;

import bizsocket.base.RequestConverter;
import bizsocket.base.ResponseConverter;
import bizsocket.core.AbstractBizSocket;
import bizsocket.core.ResponseHandler;
import bizsocket.tcp.Packet;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import okio.ByteString;

/**
 * Makes an implementation of a service interface whose methods, marked with {@link Request}, return
 * an Observable: each subscription sends the request (command from the annotation, body from the
 * {@link Body} argument, tag from the {@link Tag} argument) and emits the converted answer, then
 * completes, or fails with the request's failure.
 */
public final class BizSocketRxSupport {
    private final AbstractBizSocket bizSocket;
    private final RequestConverter requestConverter;
    private final ResponseConverter responseConverter;

    private BizSocketRxSupport(Builder builder) {
        this.bizSocket = builder.bizSocket;
        this.requestConverter = builder.requestConverter;
        this.responseConverter = builder.responseConverter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            return call(method, args);
        });
    }

    private Observable<Object> call(Method method, Object[] args) {
        Request annotation = method.getAnnotation(Request.class);
        if (annotation == null) {
            throw new IllegalArgumentException(method.getName() + " has no @Request");
        }
        final int command = annotation.cmd();
        Object tag = null;
        Object body = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation parameterAnnotation : parameterAnnotations[i]) {
                if (parameterAnnotation instanceof Tag) {
                    tag = args[i];
                } else if (parameterAnnotation instanceof Body) {
                    body = args[i];
                }
            }
        }
        final Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        final Object requestTag = tag;
        final Object requestBody = body;
        return Observable.create(emitter -> {
            bizsocket.tcp.Request request = new bizsocket.tcp.Request.Builder()
                    .tag(requestTag)
                    .command(command)
                    .utf8body(requestConverter.convert(requestBody))
                    .build();
            bizSocket.request(request, new ResponseHandler() {
                @Override
                public void sendSuccessMessage(int cmd, ByteString requestBody, Packet response) {
                    Object value;
                    try {
                        value = responseConverter.convert(cmd, requestBody, type, response);
                    } catch (Throwable e) {
                        emitter.tryOnError(e);
                        return;
                    }
                    emitter.onNext(value);
                    emitter.onComplete();
                }

                @Override
                public void sendFailureMessage(int cmd, Throwable error) {
                    emitter.tryOnError(error);
                }
            });
        });
    }

    public static class Builder {
        private AbstractBizSocket bizSocket;
        private RequestConverter requestConverter;
        private ResponseConverter responseConverter;

        public Builder bizSocket(AbstractBizSocket bizSocket) {
            this.bizSocket = bizSocket;
            return this;
        }

        public Builder requestConverter(RequestConverter requestConverter) {
            this.requestConverter = requestConverter;
            return this;
        }

        public Builder responseConverter(ResponseConverter responseConverter) {
            this.responseConverter = responseConverter;
            return this;
        }

        public BizSocketRxSupport build() {
            return new BizSocketRxSupport(this);
        }
    }
}
