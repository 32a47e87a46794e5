package com.dx168.framework.dxrpc;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtil {

    /**
     * The first type argument of the class's generic superclass: for a subclass of
     * {@code Callback<List<Foo>>} that is List&lt;Foo&gt;. Throws when the superclass has none.
     */
    public static Type getGenericFirstType(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException(clazz + " has no type argument on its superclass");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
