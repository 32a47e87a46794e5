/*
 * A tab cell that inflates item_scrollbar into itself and remembers the left edge from its first
 * layout, which ScrollTabBar reads to center the checked tab.
 */
package com.zenvora.quotechart.widget;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zenvora.quotechart.R;

public class ScrollBarItem extends RelativeLayout {
    private static final String TAG = "ScrollBarItem";
    private Integer customLeft;

    public ScrollBarItem(Context context) {
        super(context);
        inflate(context, R.layout.item_scrollbar, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout's left is kept, and later layouts that move the item leave it
        // unchanged; before any layout the value stays null.
        if (customLeft == null) {
            customLeft = l;
        }
        Log.d(TAG, "onLayout: left: " + l);
    }

    public Integer getCustomLeft() {
        return customLeft;
    }
}
