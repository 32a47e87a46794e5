/*
 * HashSet whose add rejects null, returning false as it would for a duplicate.
 */
package com.garviria.qxtquote.utils;

import java.util.HashSet;

/**
 * 非空元素的HashSet实现<br/>
 *
 */
public class NoneNullHashSet<T> extends HashSet<T> {

    @Override
    public boolean add(T object) {
        if (object == null) {
            return false;
        }
        return super.add(object);
    }
}
