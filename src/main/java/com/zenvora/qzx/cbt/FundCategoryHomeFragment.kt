/*
 * Builds a tabbed pager of fund categories from a serialized list of FundTotalProduct passed in
 * the arguments under "data". Each entry becomes one FundCategoryFragment, which gets that entry
 * as its own "data" argument, and one tab titled with its PRODUCT_NAME. The CommonTabLayout and
 * the ViewPager each update the other, so selecting a tab and swiping a page stay in step.
 * initFragments must run before initTab, because the tab labels are read from mTitles, which
 * initFragments fills.
 */
package com.zenvora.qzx.cbt

import android.support.v4.view.ViewPager
import androidx.os.bundleOf
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.FundTotalProduct
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.view.TabEntity
import kotlinx.android.synthetic.main.fragment_fund_category_home.*

class FundCategoryHomeFragment:BaseFragment(){

    private val mTitles: ArrayList<String> by lazy { arrayListOf<String>() }

    private val fragments: ArrayList<FundCategoryFragment> by lazy { arrayListOf<FundCategoryFragment> () }


    private val subTabEntities: ArrayList<CustomTabEntity> by lazy { arrayListOf<CustomTabEntity>() }

    override fun getLayoutId(): Int = R.layout.fragment_fund_category_home

    override fun initView() {

        // The cast is to a non-null type, so a missing argument bundle or "data" key fails here
        // instead of producing an empty list.
        var categoryList = arguments?.getSerializable("data") as ArrayList<FundTotalProduct>

        initFragments(categoryList)

        initTab()

    }


    //初始化tabLayout
    private fun initTab() {


        // One tab per title, in the order of the list, so tab index n always matches page index n.
        for(name in mTitles){
            subTabEntities.add(TabEntity(name))
        }

        segment_tab.setTabData(subTabEntities)
        segment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

    }

    private fun initFragments(data : ArrayList<FundTotalProduct>?){

        // Both lists are cleared first, so calling this again rebuilds the pages instead of adding
        // duplicates.
        mTitles.clear()
        fragments.clear()

        data?.forEach {

            mTitles.add(it.PRODUCT_NAME)

            val fragment = FundCategoryFragment()
            fragment.arguments = bundleOf("data" to it)

            fragments.add(fragment)

        }

        //设置适配器到ViewPage上面
        val adapter = PagerAdapter(childFragmentManager)
        // Pages follow the order of the fragments list, which is the same order as mTitles.
        adapter.mFragments.addAll(fragments)
        view_pager.adapter = adapter
        //设置多个页面的缓存
        view_pager.offscreenPageLimit = 0
        view_pager.currentItem = 0


        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {

                // A swipe moves the tab highlight to the same index the tab listener uses.
                segment_tab.currentTab = p0
            }

        })



    }

}
