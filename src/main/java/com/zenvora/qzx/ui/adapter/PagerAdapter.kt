/*
 * Serves fragments to a ViewPager from mFragments, in list order, and keeps every page alive.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Must be filled before the adapter is attached; getItem indexes it directly.
     */
    var mFragments = arrayListOf<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragments.get(position)
    }


    override fun getCount(): Int {
        return mFragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Pages are kept alive; nothing is destroyed here
    }
}
