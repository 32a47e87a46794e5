/*
 * Holds one subscriber: a tag, the set of instruments it follows and its listener. The map
 * overload looks up each category by its instrument code and passes each hit to the single-quote
 * overload. That overload checks the flags again before calling the listener.
 */
package com.garviria.qxtquote.quote;

import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;

import java.util.Map;
import java.util.Set;

/**
 * 行情关注订阅者上下文
 *
 */

public class QuoteContext {

    public Object tag;

    public Set<Category> categorySet;

    public OnQuoteListener listener;


    /**
     * The listener is called only when resume and listenerResume are both true. Either one false
     * silences it without removing it.
     */
    public boolean resume = true;

    public boolean listenerResume = true;


    public QuoteContext(Object tag, Set<Category> categorySet, OnQuoteListener listener) {
        this.tag = tag;
        this.categorySet = categorySet;
        this.listener = listener;
    }

    /**
     * 回调
     *
     * @param quotes
     */
    public void callback(Map<String, Quote> quotes) {
        if (quotes != null) {
            if (listener != null) {
                if (resume && listenerResume) {
                    // Iterates categorySet rather than the map, so quotes for instruments outside
                    // the subscription are ignored.
                    for (Category category : categorySet) {
                        // Keys are the instrument codes from Category.getInst(). A missing key
                        // gives null and is skipped.
                        Quote quote = quotes.get(category.getInst());
                        if (quote != null) {
                            callback(quote);
                        }
                    }
                }
            }
        }
    }

    /**
     * 回调
     *
     * @param quote
     */
    public void callback(Quote quote) {
        if (quote != null) {
            if (listener != null) {
                if (resume && listenerResume) {
                    listener.onNewQuote(quote);
                }
            }
        }
    }

}
