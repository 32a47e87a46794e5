package com.dx168.framework.dxrpc;

public class ResponseConverterFactory {
    /**
     * Initialised before the static block below because static initialisers run in declaration
     * order.
     */
    private static final ResponseConverter defaultResponseConverter = new DefaultResponseConverter(getDefaultType());

    private static ResponseConverter defaultResponseConverter2;

    static {
        defaultResponseConverter2 = defaultResponseConverter;
    }

    public static Class<?> getDefaultType() {
        return String.class;
    }

    public static void setDefaultResponseConverter(ResponseConverter defaultResponseConverter) {
        defaultResponseConverter2 = defaultResponseConverter;
    }

    public static ResponseConverter getDefaultConverter() {
        // Setting null restores the built-in converter, which always uses String as its fallback
        // type.
        if (defaultResponseConverter2 != null) {
            return defaultResponseConverter2;
        } else {
            return defaultResponseConverter;
        }
    }
}
