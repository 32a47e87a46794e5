/*
 * Builds a tabbed pager of SevenDayNewsFragment pages, one per entry in DataManager.sevenColumns,
 * giving each page its column as "type" and the caller's "data" string. The tab strip and the
 * pager are kept in step in both directions, and every page selection reports the chosen column to
 * UserActivityService. The filter icon toggles tag_view. Picking a tag there hides the panel and,
 * when this fragment has a tag, posts a SwitchTagEvent that onTagChange uses to rewrite every
 * page's arguments. EventBus registration happens in initView and is undone in onDestroyView.
 */
package com.zenvora.qzx.news

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isShowing
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.SwitchTagEvent
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.fragment_7day_home.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SevenDayNewsHomeFragment : BaseFragment() {


    /**
     * Kept in the same order as DataManager.sevenColumns, so a page index is also a column index.
     * initFragment rebuilds it and onTagChange walks it.
     */
    private val fragments by lazy { arrayListOf<SevenDayNewsFragment>() }


    override fun getLayoutId(): Int {
        return R.layout.fragment_7day_home
    }

    override fun initView() {
        val data = arguments?.getString("data")
        // A missing bundle or key counts as false, so in that case the predicate passed for
        // iv_filter is true.
        val isFromProduct = arguments?.getBoolean("type") ?: false
        view!!.iv_filter.showElseGone { !isFromProduct }
        initFragment(data)
        registerListner()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun registerListner() {
        // Paired with the unregister in onDestroyView, so onTagChange only receives events between
        // initView and onDestroyView.
        EventBus.getDefault().register(this)
        view!!.iv_filter.setOnClickListener {
            if (view!!.tag_view.isShowing()) {
                view!!.tag_view.gone()
            } else {
                view!!.tag_view.show()
            }
        }
        view!!.tag_view.setOnClickListener { selectedTag: String ->
            view!!.tag_view.gone()
            // Only posts when this fragment itself carries a tag
            if (!tag.isNullOrEmpty()) {
                EventBus.getDefault().post(SwitchTagEvent(selectedTag))
            }
        }

    }


    private fun initFragment(data: String?) {
        val columns = DataManager.sevenColumns
        // Cleared first so that repeated calls do not pile pages from an earlier view on top of
        // the new ones.
        fragments.clear()
        for (column in columns) {
            val page = SevenDayNewsFragment()
            val bundle = Bundle()
            bundle.putString("type", column)
            bundle.putString("data", data)
            page.arguments = bundle
            fragments.add(page)
        }
        val adapter = PagerAdapter(childFragmentManager)
        adapter.mFragments.addAll(fragments)
        view!!.view_pager.adapter = adapter
        // Keeps one neighbouring page on each side alive besides the current page.
        view!!.view_pager.offscreenPageLimit = 1
        view!!.view_pager.currentItem = 0
        view!!.view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // A swipe moves the tab strip here, and onTabSelect handles the opposite
                // direction, so either control keeps the other in step.
                view!!.tab_view.currentTab = position
                // Safe to index columns because the pages were built from that same list.
                UserActivityService.uploadStrategy(null, "news-7x24-tab", columns[position])
            }
        })
        // Tab titles come from the same column list, so tab i labels page i.
        view!!.tab_view.setViewPager(
            view!!.view_pager, columns.toTypedArray()
        )
        view!!.tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Choosing a tab also closes an open tag panel before switching pages.
                view!!.tag_view.gone()
                view!!.view_pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /***
     * 标签改变的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTagChange(event: SwitchTagEvent?) {
        var tagString = event?.tag
        // A null event, a null tag or the 全部 tag all become an empty string, so selecting 全部 gives
        // every page a "data" of "".
        if (tagString == "全部" || tagString == null) {
            tagString = ""
        }
        val columns = DataManager.sevenColumns
        // Only the argument bundles are replaced here; the pages are not recreated, and each
        // page's "type" is read again from columns by its position.
        fragments.forEachIndexed { index, newestFragment ->
            val bundle = Bundle()
            bundle.putString("type", columns[index])
            bundle.putString("data", tagString)
            newestFragment.arguments = bundle
        }
    }
}
