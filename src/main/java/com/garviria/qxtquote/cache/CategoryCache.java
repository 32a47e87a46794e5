/*
 * Holds one process-wide set of instruments, and every method locks the instance, so the set and
 * its fill time change together. createTime 0 means not filled: the first put into an empty set
 * starts the one-day clock, and clearAll stops it.
 */
package com.garviria.qxtquote.cache;

import android.content.Context;

import com.garviria.qxtquote.bean.Category;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The instruments subscribed in this session. It expires a day after it was first filled.
 */
public class CategoryCache {

    private static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    private static final CategoryCache INSTANCE = new CategoryCache();

    private final Set<Category> categories = new HashSet<>();

    private long createTime;

    public static CategoryCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isExpire() {
        // Example: filled at time T, this is true from T + 86,400,001 ms on; an unfilled cache is
        // never expired.
        return createTime != 0 && System.currentTimeMillis() - createTime > EXPIRE_MILLIS;
    }

    public synchronized void clearAll(Context context) {
        categories.clear();
        createTime = 0;
    }

    public synchronized void put(Context context, Collection<Category> categorySet) {
        if (categories.isEmpty()) {
            createTime = System.currentTimeMillis();
        }
        categories.addAll(categorySet);
    }
}
