/*
 * Holds its target through a WeakReference and forwards each quote to the abstract two-argument
 * onNewQuote only while the target is still reachable.
 */
package com.garviria.qxtquote.quote;

import com.garviria.qxtquote.bean.Quote;

import java.lang.ref.WeakReference;

/**
 * 安全的行情监听器 {@link OnQuoteListener}的实现<br/>
 *
 */
public abstract class SafeOnQuoteListener<T> implements OnQuoteListener {

    private WeakReference<T> weakReference;

    public SafeOnQuoteListener(T object) {
        // weakReference防止内存泄漏
        weakReference = new WeakReference<T>(object);
    }

    public T getObject() {
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public void onNewQuote(Quote quote) {
        T object = getObject();
        // Once the target has been collected, quotes are dropped without notice; nothing here
        // unregisters the listener.
        if (object != null) {
            onNewQuote(object, quote);
        }
    }

    public abstract void onNewQuote(T t, Quote quote);

}
