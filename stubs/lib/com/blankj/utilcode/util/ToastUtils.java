// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode): only the members this app calls: plain or
// custom-view toasts.
package com.blankj.utilcode.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Toast toast;
    private static View customView;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    /** A custom view for the next toasts; a view's text goes to its first TextView. */
    public static void setView(int layoutId) {
        customView = LayoutInflater.from(Utils.getContext()).inflate(layoutId, null);
    }

    public static View getView() {
        if (customView != null) return customView;
        return toast == null ? null : toast.getView();
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void cancel() {
        if (toast != null) toast.cancel();
    }

    /**
     * The toast is built and shown on the calling thread, which needs a Looper, while the library
     * posts this to the main thread.
     */
    private static void show(CharSequence text, int duration) {
        cancel();
        if (customView != null) {
            toast = new Toast(Utils.getContext());
            toast.setView(customView);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(Utils.getContext(), text, duration);
        }
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
