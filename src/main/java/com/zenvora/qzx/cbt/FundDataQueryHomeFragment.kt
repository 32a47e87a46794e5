/*
 * Builds a three-page screen from one titles array: each page is a FundDataQueryFragment whose
 * "type" argument is its index, shown in a ViewPager under a segment tab. initView creates the
 * pages first and then the tabs. It then selects the first tab and the first page. After that, the
 * pager listener moves the tab when the user swipes, and the tab listener moves the pager when a
 * tab is tapped.
 */
package com.zenvora.qzx.cbt

import androidx.os.bundleOf

import android.support.v4.view.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.view.TabEntity
import kotlinx.android.synthetic.main.fragment_fund_data_query_home.*

/**
 *  @desc:数据查询 -》主要负责基金公司、经理、产品，tab回调处理
 */
class FundDataQueryHomeFragment : BaseFragment() {

    // The size and order of this array fix the number of pages and tabs. Both setup loops walk it,
    // so tab position N and page index N always refer to the same title.
    private val titles by lazy {
        arrayOf(
            getString(R.string.fund_company),
            getString(R.string.fund_manager),
            getString(R.string.fund_product)
        )
    }

    private val fragments by lazy { ArrayList<FundDataQueryFragment>() }

    private val subTabEntities by lazy { ArrayList<CustomTabEntity>() }

    override fun initView() {
        initFragments()
        initTab()
        // Both controls are reset to index 0 so they start in step.
        segment_tab.currentTab = 0
        view_pager.currentItem = 0
    }

    /*=====================================
    *  @desc:初始化各个Fragment并传入对应参数,0基金公司，1基金经理，2基金产品
    *=====================================*/
    private fun initFragments() {
        // Clearing first means a repeated initView rebuilds the three pages instead of appending
        // three more.
        fragments.clear()
        titles.forEachIndexed { index, _ ->
            val fundDataQueryFragment = FundDataQueryFragment()
            // The index becomes the page's type. For example, the third title gets type 2.
            fundDataQueryFragment.arguments = bundleOf("type" to index)
            fragments.add(fundDataQueryFragment)
        }

        val myPagerAdapter = PagerAdapter(childFragmentManager)

        myPagerAdapter.mFragments.addAll(fragments)
        view_pager.adapter = myPagerAdapter
        // ViewPager treats any limit below 1 as 1, so neighbouring pages are still created ahead
        // of time.
        view_pager.offscreenPageLimit = 0
        view_pager.currentItem = 0
        //设置viewpager的滑动监听，主要是更新 segment_tab
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                segment_tab.currentTab = position
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

        })

    }

    //处理tab相应事件，主要是更新 viewpager
    private fun initTab() {
        // Cleared for the same reason as the fragment list, so tabs are not duplicated on
        // re-entry.
        subTabEntities.clear()
        titles.forEach {
            subTabEntities.add(TabEntity(it))
        }

        segment_tab.setTabData(subTabEntities)
        segment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // This works because the tab position equals the page index, since both lists were
                // built from titles in the same order.
                view_pager.currentItem = position
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_fund_data_query_home
}
