/*
 * Builds a two-page screen, with the map list page and the info page in a ViewPager, and keeps a
 * tab bar in step with it both ways. initView first uploads the list tag to UserActivityService,
 * then wires the back button, the pager and the tabs. Swiping only moves the tab. Tapping a tab
 * moves the pager and uploads the tag for the chosen page.
 */
package com.zenvora.qzx.cbt

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.fragment_treasure_map_home.*

class TreasureMapHomeFragment : BaseFragment() {

    // Cleared at the start of initTab, so calling it again never duplicates tabs.
    private val subTabEntities by lazy { ArrayList<CustomTabEntity>() }

    override fun initView() {

        UserActivityService.upload(this, "treasure-map-list")
        iv_back.setOnClickListener { mActivity.finish() }
        initViewPager()
        initTab()
    }

    private fun initViewPager() {
        val tempList = ArrayList<Fragment>()
        val treasureMapFragment = TreasureMapFragment()
        val treasureInfoFragment = TreasureMapInfoFragment()

        tempList.apply {
            // This order sets the page indexes: 0 is the map list and 1 is the info page, and the
            // tab titles must follow the same order.
            add(treasureMapFragment)
            add(treasureInfoFragment)
        }

        val adapter = PagerAdapter(childFragmentManager).apply {
            mFragments = tempList
        }
        view_pager.adapter = adapter
        // With only two pages, a limit of 1 keeps both fragments alive.
        view_pager.offscreenPageLimit = 1
        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Mirrors a swipe onto the tab bar. No activity tag is uploaded on this path.
            override fun onPageSelected(position: Int) {
                tab_view.currentTab = position
            }

        })
    }

    private fun initTab() {
        subTabEntities.clear()
        subTabEntities.add(TabEntity("藏宝图"))
        subTabEntities.add(TabEntity("藏宝资讯"))
        tab_view.setTabData(subTabEntities)
        tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                // Index 1 is the info page. Any other index is logged as the list page.
                if (position == 1) {
                    UserActivityService.upload(this@TreasureMapHomeFragment, "treasure-map-info")
                } else {
                    UserActivityService.upload(this@TreasureMapHomeFragment, "treasure-map-list")
                }
            }

        })
    }

    override fun getLayoutId() = R.layout.fragment_treasure_map_home
}
