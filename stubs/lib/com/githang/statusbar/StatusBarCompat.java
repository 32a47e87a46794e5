// Stand-in for status-bar-compat (com.githang.statusbar): only the members this app calls.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar (dark icons on a light colour) and sets fitsSystemWindows on the content. */
public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static boolean isLight(int color) {
        int grey = (int) (Color.red(color) * 0.3 + Color.green(color) * 0.59 + Color.blue(color) * 0.11);
        return grey > 225;
    }

    /** Sets fitsSystemWindows on the window's content view (the first child of android.R.id.content). */
    public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        View contentView = content == null ? null : content.getChildAt(0);
        if (contentView != null) {
            contentView.setFitsSystemWindows(fitSystemWindows);
        }
    }
}
