/*
 * Retries every error type. The counter lives for one retryWhen subscription, is shared by all its
 * failures and is not reset by a success in between.
 */
package com.garviria.qxtquote.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * For retryWhen: resubscribes up to 3 times, 3 s after each failure, then lets the error through.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MILLIS = 3000;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        final AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // Failures 1 to 3 get a timer and the 4th gets the error, so the source is
                // subscribed at most four times.
                if (retries.incrementAndGet() > MAX_RETRIES) {
                    return Observable.error(throwable);
                }
                // The timer's single emission triggers the resubscription; the wait stays 3000 ms
                // each time.
                return Observable.timer(RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            }
        });
    }
}
