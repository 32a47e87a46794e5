/*
 * Hosts one YwFragment per column from DataManager in a ViewPager, with a tab strip bound to it in
 * both directions. Selecting a page updates the tab and reports the column title. Selecting a tab
 * moves the pager. Pause requests are forwarded only to the page currently shown.
 */
package com.zenvora.qzx.news

import android.support.v4.view.ViewPager
import androidx.os.bundleOf
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.fragment_yw_home.*

class YwHomeFragment : BaseFragment() {


    private val fragments: ArrayList<YwFragment> by lazy {
        arrayListOf<YwFragment>()
    }


    override fun initView() {
        initFragment()
    }

    // One page per column, in the same order as the tab titles. columns[position] in the page
    // listener relies on this order.
    private fun initFragment() {
        val columns = DataManager.getYwColumns()
        // Clearing first keeps a repeated initView from stacking duplicate pages.
        fragments.clear()
        columns.forEach {
            val fragment = YwFragment()
            // YwFragment.initView reads this "data" key.
            fragment.arguments = bundleOf(Pair("data", it))

            fragments.add(fragment)
        }

        val adapter = PagerAdapter(childFragmentManager)
        adapter.mFragments.addAll(fragments)
        view_pager_yw.adapter = adapter
        // Keeps one neighbouring page on each side attached, so swiping back does not always
        // rebuild it.
        view_pager_yw.offscreenPageLimit = 1
        view_pager_yw.currentItem = 0
        view_pager_yw.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tab_view_yw.currentTab = position
                // The lambda captures the columns list built above, so positions match the page
                // and tab order.
                UserActivityService.uploadStrategy(null, "news-important-tab", columns[position])

            }

        })

        tab_view_yw.setViewPager(view_pager_yw, columns.toTypedArray())
        tab_view_yw.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                // Setting the pager item fires onPageSelected, which also records the selection.
                view_pager_yw.currentItem = position
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_yw_home

    override fun doOnPause() {
        // Only the visible page pauses its media. This indexes fragments directly, so it assumes
        // at least one column exists.
        fragments[view_pager_yw.currentItem].doOnPause()
    }

}
