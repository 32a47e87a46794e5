/*
 * Serves a fixed array of fragments to a view pager, taking each position's tab title from a
 * parallel array.
 */
package com.zenvora.quotechart.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class SimpleFragmentPagerAdapter(
    fm: FragmentManager,
    private val fragments: Array<Fragment>,
    private val titles: Array<String>
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The page count comes only from fragments, so titles needs an entry for every fragment
        // index.
        return titles[position]
    }

}
