// Stand-in for FlycoTabLayout (com.flyco.tablayout): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of title tabs shared by the three tab layouts: titles in the select/unselect colours,
 * an indicator line under the current tab, a red dot per tab. A tap on another tab makes it
 * current, tells the owner (onTabTapped) and then the listener's onTabSelect; a tap on the
 * current tab calls onTabReselect. Setting the current tab in code tells no listener.
 * XML (on the owner): app:tl_textSelectColor, tl_textUnselectColor, tl_indicatorColor, tl_textsize.
 */
class TabStrip extends LinearLayout {
    interface Owner {
        void onTabTapped(int position);
    }

    private final Owner owner;
    private final boolean fillWidth;
    private final int selectColor;
    private final int unselectColor;
    private final float textSize;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private int currentTab;
    private OnTabSelectListener listener;

    TabStrip(Context context, AttributeSet attrs, Owner owner, boolean fillWidth) {
        super(context);
        this.owner = owner;
        this.fillWidth = fillWidth;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // This stub reads only these four tl_ attributes and fixes the indicator at 2dp high and
        // the title padding at 10dp, unlike FlycoTabLayout, which also honours attributes such as
        // tl_indicator_height and tl_tab_padding.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlycoTabLayout);
        selectColor = ta.getColor(R.styleable.FlycoTabLayout_tl_textSelectColor, Color.WHITE);
        unselectColor = ta.getColor(R.styleable.FlycoTabLayout_tl_textUnselectColor, 0xAAFFFFFF);
        indicatorPaint.setColor(ta.getColor(R.styleable.FlycoTabLayout_tl_indicatorColor, Color.WHITE));
        textSize = ta.getDimension(R.styleable.FlycoTabLayout_tl_textsize, dp(14));
        ta.recycle();
        indicatorHeight = dp(2);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setTitles(List<String> texts) {
        removeAllViews();
        titles.clear();
        dots.clear();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(texts.get(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setPadding(dp(10), 0, dp(10), 0);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackground(red);
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
            dotParams.topMargin = dp(6);
            dotParams.rightMargin = dp(4);
            tab.addView(dot, dotParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(position);
                }
            });
            LayoutParams params = fillWidth
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
            titles.add(title);
            dots.add(dot);
        }
        if (currentTab >= texts.size()) {
            currentTab = 0;
        }
        setCurrentTab(currentTab);
    }

    private void tap(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            owner.onTabTapped(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? selectColor : unselectColor);
        }
        invalidate();
    }

    int getCurrentTab() {
        return currentTab;
    }

    int getTabCount() {
        return titles.size();
    }

    void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    TextView getTitleView(int position) {
        return titles.get(position);
    }

    void setDotVisible(int position, boolean visible) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    View getTab(int position) {
        return getChildAt(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
