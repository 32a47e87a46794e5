package com.garviria.qxtquote.cache;

import android.content.Context;

import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest quote of each instrument, by contract code. A newer snapshot is merged into the
 * cached quote (Quote.apply), an older one is dropped.
 */
public class QuoteCache {

    private static final QuoteCache INSTANCE = new QuoteCache();

    private final Map<String, Quote> quoteCacheMap = new ConcurrentHashMap<>();

    public static QuoteCache getInstance() {
        return INSTANCE;
    }

    public Map<String, Quote> getQuoteCacheMap() {
        return quoteCacheMap;
    }

    public Quote getQuoteById(Context context, String quoteId) {
        return quoteId == null ? null : quoteCacheMap.get(quoteId);
    }

    /** The cached quotes of these instruments; instruments without one are left out. */
    public Map<Category, Quote> getQuoteMapByCategorySet(Context context, Set<Category> categorySet) {
        Map<Category, Quote> map = new HashMap<>();
        for (Category category : categorySet) {
            Quote quote = getQuoteById(context, category.getInst());
            if (quote != null) {
                map.put(category, quote);
            }
        }
        return map;
    }

    public void put(Context context, Quote quote) {
        if (quote == null || !quote.isValid()) {
            return;
        }
        synchronized (quoteCacheMap) {
            Quote cached = quoteCacheMap.get(quote.getInst());
            if (cached == null) {
                quoteCacheMap.put(quote.getInst(), quote);
            } else {
                cached.apply(quote);
            }
        }
    }
}
