/*
 * Serves pages from mFragments by index; callers fill the list before the pager asks for getCount,
 * and position n returns entry n.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.zenvora.qzx.ui.fragment.InstQuoteFragment

class InstQuotePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var mFragments = ArrayList<InstQuoteFragment>()

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount() = mFragments.size
}
