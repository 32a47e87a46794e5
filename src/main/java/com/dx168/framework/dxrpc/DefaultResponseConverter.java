/*
 * Converts a response string into a requested Type, returning String, JSONObject or JSONArray
 * directly and handing other types to JsonUtils, with any failure wrapped in ConvertException.
 * Blank or "null" input is first replaced by an empty array or object, and unresolvable types fall
 * back to the configured default type.
 */
package com.dx168.framework.dxrpc;

import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultResponseConverter implements ResponseConverter {
    /**
     * Target used when the requested type cannot be resolved; String unless another class is
     * passed.
     */
    private Class<?> defaultType;

    public DefaultResponseConverter() {
        this(String.class);
    }

    public DefaultResponseConverter(Class<?> defaultType) {
        this.defaultType = defaultType;
    }

    @Override
    public Object convert(Type clazz, String response) throws ConvertException {
        if (TextUtils.isEmpty(response)
                || "null".equals(response)) {
            // Runs before the type fallback, so it sees the caller's type: an empty response for
            // List<Foo> becomes "[]", for JSONObject or any other type "{}".
            if (clazz == JSONArray.class
                    || isCollectionType(clazz)) {
                response = new JSONArray().toString();
            } else {
                response = new JSONObject().toString();
            }
        }

        try {
            // A null type, a Harmony-runtime type variable, or a Gson ParameterizedTypeImpl is
            // converted as defaultType; with the default String the text is returned as is.
            if (clazz == null || "org.apache.harmony.luni.lang.reflect.ImplForVariable".equals(clazz.getClass().getName())
                    || (!(clazz instanceof Class)
                    && clazz.getClass().getName().endsWith("$Gson$Types$ParameterizedTypeImpl"))) {
                clazz = defaultType;
            }

            if (clazz == String.class) {
                return response;
            } else if (clazz == JSONObject.class) {
                return new JSONObject(response);
            } else if (clazz == JSONArray.class) {
                return new JSONArray(response);
            } else {
                return JsonUtils.jsonToObject(response, clazz);
            }
        } catch (Throwable t) {
            throw new ConvertException(t);
        }
    }

    @Override
    public Object convert(TypeContainer type, String response) throws ConvertException {
        // The target type is taken from the container's runtime class, then the Type overload does
        // the conversion.
        Type clazz = ReflectionUtil.getGenericFirstType(type.getClass());
        return convert(clazz, response);
    }

    /**
     * 返回数据类型是否是集合类 支持 List|Set|Collection
     */
    private boolean isCollectionType(Type type) {
        Class<?> clazz = null;

        if (type instanceof Class) {
            clazz = (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();
            if (rawType instanceof Class) {
                clazz = (Class<?>) rawType;
            }
        }

        if (clazz != null) {
            // Checks the class and then its superclass chain, stopping at Object or null, against
            // List, Set and Collection.
            while (clazz != null
                    && clazz != Object.class) {
                if (clazz == List.class
                        || clazz == Set.class
                        || clazz == Collection.class) {
                    return true;
                }
                clazz = clazz.getSuperclass();
            }
        }

        return false;
    }
}
