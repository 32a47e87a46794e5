/*
 * Reaches by reflection into a TabLayout's private mTabStrip LinearLayout and re-lays out each tab
 * view already in it. Each tab gets an equal share of the width, no padding, and the given left
 * and right margins converted from dip.
 */
package com.zenvora.quotechart.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {

	  /*
	   * 调整底部模块滚动item偏移量及item宽度
	   */
	public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
		// getDeclaredField searches only the runtime class itself, so passing a subclass of
		// TabLayout ends in the IllegalStateException below.
		Class<?> tabLayout = tabs.getClass();
		Field tabStrip = null;
		try {
			tabStrip = tabLayout.getDeclaredField("mTabStrip");
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("mTabStrip field not found on " + tabLayout.getName(), e);
		}

		tabStrip.setAccessible(true);
		LinearLayout ll_tab = null;
		try {
			ll_tab = (LinearLayout) tabStrip.get(tabs);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Dip values are converted with the system display metrics, so 10 dip on a screen with
		// density 2.0 becomes 20 pixels.
		int left = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				leftDip, Resources.getSystem().getDisplayMetrics()));
		int right = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				rightDip, Resources.getSystem().getDisplayMetrics()));

		// Only tabs that already exist are changed, so this must run after the tabs have been
		// added.
		for (int i = 0; i < ll_tab.getChildCount(); i++) {
			View child = ll_tab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// A width of 0 with weight 1 splits the strip evenly, and clearing the padding leaves
			// the margins alone to set the gap between tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.leftMargin = left;
			params.rightMargin = right;
			child.setLayoutParams(params);
			child.invalidate();
		}
	}
}
