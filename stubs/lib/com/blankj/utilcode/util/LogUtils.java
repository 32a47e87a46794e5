// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode): only the members this app calls.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    /**
     * Every line goes under this one fixed tag, while the library by default tags each line with
     * the calling class.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    private static String join(Object[] contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
        }
        return sb.toString();
    }
}
