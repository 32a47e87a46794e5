/*
 * Hosts six market quote pages in a tabbed ViewPager under a header with search, a pop-up menu,
 * the user's avatar and a message indicator. `initView` registers with EventBus, wires the header
 * and builds the pages. Page and tab selection each upload an activity key for the selected
 * position. Hide and resume events are passed only to the child page whose `userVisibleHint` is
 * set. EventBus events update the message indicator and the avatar on login and logout.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v4.view.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.view.PopAiConnectMsgView
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.fragment_market.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarketFragment : BaseFragment() {
    private val fragments = ArrayList<BaseFragment>()
    /**
     * Tab titles, activity keys and the pages added in `initTabFragment` share one order by
     * position; adding a page needs an entry in all three.
     */
    private val titles = arrayOf("主力合约", "上期所", "大商所", "郑商所", "中金所", "能源中心")
    private val buryPointList = arrayOf(
            "hq-main",
            "hq-shfe",
            "hq-dce",
            "hq-czce",
            "hq-cffex",
            "hq-ine"
    )

    override fun initView() {
        super.initView()

        // Registration is what lets the `@Subscribe` methods below receive message-count, login
        // and logout events.
        EventBus.getDefault().register(this)

        iv_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }

        iv_plus.setOnClickListener {
            val view = PopAiConnectMsgView(mActivity)
            // The pop-up opens below the plus icon, shifted 85dp to the left.
            view.showAsDropDown(it, -ConvertUtils.dp2px(85f), 0)
        }

        // With no current user the avatar keeps the image set in the layout.
        User.currentUser?.let {
            iv_head.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }
        iv_head.setOnClickListener {
            ARouter.getInstance().build("/me/home").navigation()
        }
        initTabFragment()

        // The indicator's visibility is driven by whether the total message count is above zero.
        iv_msg.showElseGone {
            AiMessageService.getTotalMsgCount() > 0
        }

    }

    private fun initTabFragment() {
        // The first page gets the "extra_category_list_main" key and the other five get exchange
        // codes, matching the order of `titles`.
        fragments.add(InstQuoteFragment.getInstance("extra_category_list_main"))
        fragments.add(InstQuoteFragment.getInstance("SHFE"))
        fragments.add(InstQuoteFragment.getInstance("DCE"))
        fragments.add(InstQuoteFragment.getInstance("CZCE"))
        fragments.add(InstQuoteFragment.getInstance("CFFEX"))
        fragments.add(InstQuoteFragment.getInstance("INE"))

        val pagerAdapter = PagerAdapter(childFragmentManager)
        pagerAdapter.mFragments.addAll(fragments)
        vp.adapter = pagerAdapter
        // Keeps one page on each side of the current page attached.
        vp.offscreenPageLimit = 1
        tab.setViewPager(vp, titles)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // `position` indexes `buryPointList`, so the key uploaded is the one in the same
                // slot as the page's title.
                val buryPointStr = buryPointList[position]
                UserActivityService.upload (this@MarketFragment, buryPointStr)
            }
        })

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                val buryPointStr = buryPointList[position]
                UserActivityService.upload (this@MarketFragment,buryPointStr)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the page marked visible gets `doOnPause` or `doOnResume`, so hiding this fragment
        // pauses the current quote page and showing it again resumes it.
        fragments.forEach { fragment ->
            if (fragment.userVisibleHint) {
                if (hidden) {
                    fragment.doOnPause()
                } else {
                    fragment.doOnResume()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming this fragment resumes only the visible child page, not all six.
        fragments.forEach { fragment ->
            if (fragment.userVisibleHint) {
                fragment.doOnResume()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTotalMsgEvent(event: QueryMsgCountEvent? = null) {
        // A null event or a null `msgCount` both become 0, which hides the indicator; a count of 3
        // shows it.
        val msgCount = event?.let {
            it.msgCount?:0
        } ?: 0
        iv_msg.showElseGone {
            msgCount > 0
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent? = null) {
        // If no user is set when the login event arrives, the avatar is left unchanged.
        User.currentUser?.let {
            iv_head.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOut(event: LogoutEvent?) {
        // On logout the avatar is reset to the logged-out placeholder, whatever image was loaded
        // before.
        iv_head.setImageResource(R.drawable.ic_head_logout)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market
    }
}
