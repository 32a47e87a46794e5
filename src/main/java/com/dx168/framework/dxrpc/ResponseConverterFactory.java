/*
 * Holds the process-wide converter used by Func2AutoMerge; callers may replace it, and a null
 * replacement falls back to the built-in String-default converter.
 */
package com.dx168.framework.dxrpc;

public class ResponseConverterFactory {
    /**
     * Initialized before the static block, since static initializers run in textual order, so the
     * current converter never starts null.
     */
    private static final ResponseConverter builtInResponseConverter = new DefaultResponseConverter(getDefaultType());

    private static ResponseConverter currentResponseConverter;

    static {
        currentResponseConverter = builtInResponseConverter;
    }

    public static Class<?> getDefaultType() {
        return String.class;
    }

    public static void setDefaultResponseConverter(ResponseConverter responseConverter) {
        currentResponseConverter = responseConverter;
    }

    public static ResponseConverter getDefaultConverter() {
        if (currentResponseConverter != null) {
            return currentResponseConverter;
        } else {
            return builtInResponseConverter;
        }
    }
}
