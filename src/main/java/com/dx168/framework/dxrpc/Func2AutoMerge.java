/*
 * Combines two results into one MergedList, which fits an RxJava zip. Response values are
 * unwrapped to their string, MergedList inputs are flattened so chained merges keep accumulating
 * in order, and other values are converted to type1 or type2 through the factory's current
 * converter when their class differs.
 */
package com.dx168.framework.dxrpc;

import io.reactivex.functions.BiFunction;

import java.util.Collection;

public class Func2AutoMerge implements BiFunction<Object, Object, MergedList> {
    private Class<?> type1;
    private Class<?> type2;

    public Func2AutoMerge(Class<?> type1, Class<?> type2) {
        this.type1 = type1;
        this.type2 = type2;
    }

    public Func2AutoMerge(Class<?> type2) {
        this(null, type2);
    }

    /**
     * Both types stay null, so every value is added as received.
     */
    public Func2AutoMerge() {
    }

    @Override
    public MergedList apply(Object o1, Object o2) throws Exception {
        MergedList list = new MergedList();

        // converter Response<String> or Response<JSONObject> to String or JSONObject
        if (o1 instanceof Response) {
            o1 = ((Response) o1).getResponseString();
        }

        if (o2 instanceof Response) {
            o2 = ((Response) o2).getResponseString();
        }

        if (o1 instanceof MergedList) {
            list.addAll((Collection) o1);
        } else {
            if (type1 != null && !type1.equals(o1.getClass())) {
                // Treats o1 as text here; e.g. type1 JSONObject.class with o1 "{\"a\":1}" adds a
                // JSONObject holding a=1.
                Object object = ResponseConverterFactory.getDefaultConverter().convert(type1, (String) o1);
                list.add(object);
            } else {
                list.add(o1);
            }
        }
        if (o2 instanceof MergedList) {
            list.addAll((Collection) o2);
        } else {
            if (type2 != null && !type2.equals(o2.getClass())) {
                Object object = ResponseConverterFactory.getDefaultConverter().convert(type2, (String) o2);
                list.add(object);
            } else {
                list.add(o2);
            }
        }
        return list;
    }
}
