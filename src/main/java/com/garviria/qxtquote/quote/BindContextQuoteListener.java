/*
 * Quote listener that holds a Context weakly and skips callbacks once the context is collected.
 */
package com.garviria.qxtquote.quote;

import android.content.Context;

/**
 * 绑定上下文的行情监听者
 *
 */
public abstract class BindContextQuoteListener<T extends Context> extends SafeOnQuoteListener<T> {

    public BindContextQuoteListener(T activity) {
        super(activity);
    }

}
