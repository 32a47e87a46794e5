package com.dx168.framework.dxrpc;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For retryWhen: a network failure (IOException: no connection, timeout, unknown host) is retried
 * up to 3 times, 1 s, 2 s and 3 s after it; any other error goes through at once.
 */
public class RetryWhenNetworkException implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MILLIS = 1000;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        final AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (!(throwable instanceof IOException) || retries.incrementAndGet() > MAX_RETRIES) {
                    return Observable.error(throwable);
                }
                return Observable.timer(RETRY_DELAY_MILLIS * retries.get(), TimeUnit.MILLISECONDS);
            }
        });
    }
}
