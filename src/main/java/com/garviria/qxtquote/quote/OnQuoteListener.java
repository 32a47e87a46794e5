/*
 * Callback contract that QuoteContext invokes for each quote matching a subscription.
 */
package com.garviria.qxtquote.quote;

import com.garviria.qxtquote.bean.Quote;

/**
 * 行情更新监听者
 *
 */

public interface OnQuoteListener {

    void onNewQuote(Quote quote);

}
