/*
 * Quote listener that holds a View weakly and drops quotes once the view is collected.
 */
package com.garviria.qxtquote.quote;

import android.view.View;

/**
 * 绑定了界面视图引用的行情监听器
 *
 */

public abstract class BindViewQuoteListener<T extends View> extends SafeOnQuoteListener<T> {

    public BindViewQuoteListener(T view) {
        super(view);
    }
}
