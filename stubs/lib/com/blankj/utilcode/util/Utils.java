// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode), which no registry serves in its support-library
// form: only the members this app calls.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;

public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("call Utils.init first");
        return context;
    }
}
