/*
 * Lets implementers react to ViewPager page changes by overriding only the callbacks they need,
 * because all three do nothing by default.
 */
package com.zenvora.base.listener

import android.support.v4.view.ViewPager

/**
 * ViewPager.OnPageChangeListener with empty default implementations.
 */
interface PageSwitchListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}
}
