package com.zenvora.qzx.ui.view

import android.support.v4.view.ViewPager

/**
 * A page-change listener whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
open class BaseOnPageChangeListener : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}
}
