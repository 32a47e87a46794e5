// Stand-in for LoadSir (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered view moved into a FrameLayout that takes its place (same index and layout
 * params in the same parent). Exactly one child shows: the registered view after showSuccess, or
 * the view of the last state given to showCallback; the others stay in the layout as GONE.
 */
public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View successView;
    private final Callback.OnReloadListener onReloadListener;
    private final List<Class<? extends Callback>> registered;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();

    LoadService(View target, Callback.OnReloadListener onReloadListener, List<Class<? extends Callback>> registered) {
        this.successView = target;
        this.onReloadListener = onReloadListener;
        this.registered = registered;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeViewAt(index);
            if (layoutParams != null) {
                parent.addView(loadLayout, index, layoutParams);
            } else {
                parent.addView(loadLayout, index);
            }
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showSuccess() {
        showOnly(successView);
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            if (!registered.contains(callbackClass)) {
                throw new IllegalArgumentException(callbackClass.getSimpleName() + " is not added to LoadSir.beginBuilder()");
            }
            try {
                callback = callbackClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create " + callbackClass, e);
            }
            callbacks.put(callbackClass, callback);
        }
        View view = callback.getRootView(loadLayout.getContext(), loadLayout, onReloadListener);
        if (view.getParent() != loadLayout) {
            loadLayout.addView(view);
        }
        showOnly(view);
    }

    private void showOnly(View shown) {
        for (int i = 0; i < loadLayout.getChildCount(); i++) {
            View child = loadLayout.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
