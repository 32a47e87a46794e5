/*
 * Shows a horizontally scrolling row of text tabs, one ScrollBarItem per item, with one of them
 * checked. setTabBarData and tab clicks both go through setCurrentIndex, which recolors every tab,
 * shows the underline only on the checked one, stores currentPosition and notifies the item
 * listener. scrollCheckedViewToCenter uses currentPosition and the left edge each tab cached on
 * its first layout to center the checked tab. After scrollCheckedViewToCenter(true), a
 * layout-change listener on the checked tab triggers one more absolute recentering when that tab
 * next lays out.
 */
package com.zenvora.quotechart.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.quotechart.R;
import com.zenvora.quotechart.model.IndexTabItem;

import java.util.List;

public class ScrollTabBar extends HorizontalScrollView {
    private static final String TAG = "ScrollTabBar";
    private LinearLayout linearLayout;
    private OnItemClickListener mOnItemClickListener;
    private int currentPosition;
    /**
     * Set to true only by scrollCheckedViewToCenter(true); the listener below clears it, so at
     * most one recentering follows each such call.
     */
    private boolean first;
    /**
     * Attached only to the checked tab by setCurrentIndex, so only that tab's layout changes reach
     * it.
     */
    private OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (first) {
                scrollCheckedViewToCenter();
                first = false;
            }
        }
    };


    public ScrollTabBar(Context context) {
        super(context);
    }

    public ScrollTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root places the layout's content under this scroll view and
        // returns this view, so child 0 is the container that holds the tabs.
        ScrollTabBar scrollbar = (ScrollTabBar) inflate(getContext(), R.layout.view_scrollbar, this);
        linearLayout = (LinearLayout) scrollbar.getChildAt(0);
        setHorizontalScrollBarEnabled(false);
    }

    public void setTabBarData(List<IndexTabItem> tabbarlist, int defaultposition) {
        // Both a null list and an empty list throw here.
        if (tabbarlist == null || tabbarlist.size() == 0) {
            throw new RuntimeException("Tabbarlist cannot be null");
        }
        // Existing tabs are cleared first, so each call replaces the whole row.
        linearLayout.removeAllViews();
        for (int i = 0; i < tabbarlist.size(); i++) {
            ScrollBarItem scrollBarItem = new ScrollBarItem(getContext());
            // Each cell must have a RelativeLayout as child 0, holding the label TextView at index
            // 0 and the underline view at index 1; setCurrentIndex relies on the same order.
            final RelativeLayout itemLayout = (RelativeLayout) scrollBarItem.getChildAt(0);
            itemLayout.setClickable(true);
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentIndex(position);
                }
            });
            TextView itemText = (TextView) itemLayout.getChildAt(0);
            itemText.setText(tabbarlist.get(i).getTabItem());
            linearLayout.addView(scrollBarItem);
        }
        // Selecting the default also fires the item listener once, before any click.
        setCurrentIndex(defaultposition);
    }

    /**
     * Appends a tab without changing the checked tab or notifying the listener.
     */
    public void addTab(IndexTabItem tabItem) {
        if (tabItem == null) return;

        ScrollBarItem scrollBarItem = new ScrollBarItem(getContext());
        final RelativeLayout itemLayout = (RelativeLayout) scrollBarItem.getChildAt(0);
        itemLayout.setClickable(true);
        // Read before addView, so it equals the new tab's index: with three tabs present, the new
        // tab gets 3.
        final int position = linearLayout.getChildCount();
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentIndex(position);
            }
        });
        TextView itemText = (TextView) itemLayout.getChildAt(0);
        itemText.setText(tabItem.getTabItem());
        linearLayout.addView(scrollBarItem);
    }

    private void setCurrentIndex(int position) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            ScrollBarItem scrollBarItem = (ScrollBarItem) linearLayout.getChildAt(i);
            RelativeLayout itemLayout = (RelativeLayout) scrollBarItem.getChildAt(0);
            TextView itemText = (TextView) itemLayout.getChildAt(0);
            View itemLine = itemLayout.getChildAt(1);
            if (i == position) {
                itemText.setTextColor(getResources().getColor(R.color.tabbar_checked));
                itemLine.setVisibility(View.VISIBLE);
                scrollBarItem.addOnLayoutChangeListener(onLayoutChangeListener);
            } else {
                itemText.setTextColor(getResources().getColor(R.color.tabbar_unchecked));
                itemLine.setVisibility(View.GONE);
                scrollBarItem.removeOnLayoutChangeListener(onLayoutChangeListener);
            }
        }
        currentPosition = position;
        // Called on every selection, including a click on the tab that is already checked.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, position);
        }
    }

    public void scrollCheckedViewToCenter() {
        scrollCheckedViewToCenter(false);
    }

    /**
     * Centers the checked tab with distance = left + itemwidth / 2 - screenwidth / 2. With left
     * 600, item width 200 and screen width 1080, distance is 600 + 100 - 540 = 160. With motion
     * the row scrolls 160 further from where it is; without it, the row scrolls to x = 160. The
     * scroll view keeps the target inside its scroll range, so a negative result stops at the left
     * end.
     */
    public void scrollCheckedViewToCenter(boolean motion) {
        this.first = motion;
        ScrollBarItem scrollBarItem = (ScrollBarItem) linearLayout.getChildAt(currentPosition);
        Integer left = scrollBarItem.getCustomLeft();
        // Returns when the checked tab has not been laid out yet; first is already set, so a call
        // with motion true still gets its retry through the layout listener.
        if (left == null) return;
        Log.d(TAG, "scrollCheckedViewToCenter: " + left);
        // The display width, not this view's width, is the width the tab is centered in.
        int screenwidth = getResources().getDisplayMetrics().widthPixels;
        int itemwidth = scrollBarItem.getMeasuredWidth();
        int distance = (left + itemwidth / 2 - screenwidth / 2);
        if (motion) {
            smoothScrollBy(distance, 0);
        } else {
            smoothScrollTo(distance, 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ScrollTabBar tabbar, int position);
    }
}
