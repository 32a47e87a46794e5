// Stand-in for FlycoTabLayout (com.flyco.tablayout): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of equal width from CustomTabEntity titles (see TabStrip). Given fragments and a
 * container, it adds them all there and shows only the current tab's.
 */
public class CommonTabLayout extends FrameLayout {
    /**
     * This stub ignores the entities' selected and unselected icons, and setTabData below reads
     * only the titles, unlike FlycoTabLayout's CommonTabLayout, which shows each tab's icon with
     * its title.
     */
    private final TabStrip strip;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, attrs, new TabStrip.Owner() {
            @Override
            public void onTabTapped(int position) {
                showFragment(position);
            }
        }, true);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        List<String> texts = new ArrayList<>();
        for (CustomTabEntity entity : tabEntitys) {
            texts.add(entity.getTabTitle());
        }
        strip.setTitles(texts);
    }

    /** Also adds the fragments (one per tab) into the container, showing only the current tab's. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fa.getSupportFragmentManager();
        this.fragments = fragments;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
        setTabData(tabEntitys);
        showFragment(strip.getCurrentTab());
    }

    private void showFragment(int position) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == position) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
    }

    public int getCurrentTab() {
        return strip.getCurrentTab();
    }

    public void setCurrentTab(int currentTab) {
        strip.setCurrentTab(currentTab);
        showFragment(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        strip.setOnTabSelectListener(listener);
    }

    public TextView getTitleView(int tab) {
        return strip.getTitleView(tab);
    }

    /** Shows the red dot on this tab. */
    public void showDot(int position) {
        strip.setDotVisible(position, true);
    }

    /** Hides this tab's red dot. */
    public void hideMsg(int position) {
        strip.setDotVisible(position, false);
    }
}
