// Stand-in for LoadSir (com.kingja.loadsir): only the members this app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * One state of a LoadService (loading, error, empty, ...): a layout shown in place of the
 * registered view. A tap on it calls the OnReloadListener given to register.
 */
public abstract class Callback {
    private View rootView;

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }

    /** The layout of this state. */
    protected abstract int onCreateView();

    /** Inflates this state's view once (into parent's layout params) and wires the reload tap. */
    public View getRootView(Context context, ViewGroup parent, final OnReloadListener onReloadListener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
        }
        return rootView;
    }
}
