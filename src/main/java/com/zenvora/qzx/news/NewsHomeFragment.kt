/*
 * Hosts the news home screen, where a tab strip and a VIP icon switch child fragments inside
 * fl_container through FragmentShowHelper, and each child is created once and then reused.
 * initView records the requested route in action and wires the listeners. lazyload fetches the
 * news config, refills DataManager's shared column and tag lists, and only then opens the child
 * that action names. action, currentTab and the four fragment fields are the shared state:
 * checkFragment writes action back on each switch, and onHiddenChanged reads the route again each
 * time the screen is shown. EventBus events refresh the avatar and restore the current tab's
 * highlight.
 */
package com.zenvora.qzx.news

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.ChangeNewsTabEvent
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.service.PermissionService
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_news_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/news/home")
class NewsHomeFragment : BaseFragment() {
    /**
     * Created in initView; every fragment switch goes through it, so a switch made before initView
     * does nothing.
     */
    private var showHelper: FragmentShowHelper? = null

    /**
     * Titles for the tab strip; initTab rebuilds it, and its size bounds the title-resizing loop
     * in onTabSelect.
     */
    private val subTabEntities: ArrayList<CustomTabEntity> by lazy {
        ArrayList<CustomTabEntity>()
    }

    /**
     * Each of these four children is created on first use in checkFragment and then kept, so
     * switching back reuses the same instance.
     */
    private var recommandFragment: NewsFragment? = null


    private var sevenDayNewsFragment: SevenDayNewsHomeFragment? = null

    private var viewFragment: NewsFragment? = null

    private var vipFragment: NewsFragment? = null


    /**
     * Values 0 to 2 are also tab-strip positions, in the order initTab adds the titles; TYPE_VIP
     * has no tab and is reached only through iv_vip or the VIP route.
     */
    companion object {
        const val TYPE_RECOMMAND = 0

        const val TYPE_7DAY = 1

        const val TYPE_VIEWPOINT = 2

        const val TYPE_VIP = 3
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_news_home
    }



    /**
     * Route that picks the child fragment: set from the "action" argument in initView, written by
     * checkFragment on every switch, and read by showFragmentByAction.
     */
    private var action = "/news/recommend"

    override fun initView() {

        action = arguments?.getString("action") ?: "/news/recommend"

        showHelper = FragmentShowHelper(R.id.fl_container, childFragmentManager)

        initTab()

        // Registers this fragment with EventBus, and onDestroyView unregisters it, so the two
        // calls must stay paired.
        registenerListener()

        // With no current user, the avatar keeps its layout default.
        User.getCurrentUser()?.let {
            civ_head.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }

        // Shows the VIP child without changing currentTab, so reselecting the tab or a
        // ChangeNewsTabEvent can later restore that tab's highlight.
        iv_vip.setOnClickListener {
            changeVipState(TYPE_VIP)
        }

        PermissionService.showPermissionRequestDialog()
    }

    private var currentTab = 0

    /**
     * Restyles the title of currentTab, not of position: 20sp yellow when position equals
     * currentTab, otherwise 17sp and dimmed. For example, TYPE_VIP dims the selected tab's title.
     * currentTab itself is left unchanged.
     */
    private fun changeVipState(position: Int) {
        val textView = tab_view.getTitleView(currentTab)
        if (position == currentTab) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.color_yellow15))

        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color.strategy_sub_text))
        }
        // The child shown here follows position, which may differ from the tab whose title was
        // restyled above.
        checkFragment(position)
    }


    /**
     * Maps the action route to a child and logs a matching activity tag. Tab routes also move the
     * strip's selection, while the VIP route only goes through changeVipState. Any unmatched route
     * falls back to the recommend tab; for example, "/news/other" shows TYPE_RECOMMAND and logs
     * "news-recommended".
     */
    private fun showFragmentByAction() {
        when (action) {
            RECOMMAND -> {
                tab_view.currentTab = TYPE_RECOMMAND
                checkFragment(TYPE_RECOMMAND)
                UserActivityService.upload(null, "news-recommended")
            }
            VIEWPOINT -> {
                tab_view.currentTab = TYPE_VIEWPOINT
                checkFragment(TYPE_VIEWPOINT)
                UserActivityService.upload(null, "news-important")
            }
            VIP -> {
                changeVipState(TYPE_VIP)
                UserActivityService.upload(null, "news-vip")
            }
            KX -> {
                tab_view.currentTab = TYPE_7DAY
                checkFragment(TYPE_7DAY)
                UserActivityService.upload(null, "news-7x24")
            }
            else -> {
                tab_view.currentTab = TYPE_RECOMMAND
                checkFragment(TYPE_RECOMMAND)
                UserActivityService.upload(null, "news-recommended")
            }
        }

    }

    override fun lazyload() {
        // The config request runs only from here, so the first child is shown only once that
        // request succeeds.
        loadConfig()

    }

    private fun loadConfig() {

        // These lists are shared through DataManager. They are cleared before the request, so an
        // error or a response without data leaves them empty, and no child is shown.
        val sevenColumns = DataManager.sevenColumns

        val sevenTags = DataManager.getSevenTags()

        val ywColumns = DataManager.getYwColumns()

        sevenColumns.clear()

        sevenTags.clear()

        ywColumns.clear()

        RetrofitManager.model
                .getNewsConfig()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    showLongToast(it.message ?: it.toString())
                }, onNext = {
                    val info = it.optJSONObject("info")
                    val data = info?.optJSONObject("data")
                    data?.let {
                        val newsColumns = it.optJSONArray("newsColumns")
                        val sevenColumnsJson = it.optJSONArray("7x24Columns")
                        val sevenTagsJson = it.optJSONArray("7x24Tags")
                        // Each list starts with ALL, followed by the server's entries in order;
                        // for example, a two-entry 7x24Columns array gives sevenColumns three
                        // entries, with ALL first.
                        sevenColumns.add(ALL)
                        sevenTags.add(ALL)
                        ywColumns.add(ALL)
                        for (i in 0 until sevenColumnsJson.length()) {
                            val column = sevenColumnsJson.optString(i)
                            sevenColumns.add(column)
                        }
                        for (i in 0 until sevenTagsJson.length()) {
                            val tag = sevenTagsJson.optString(i)
                            sevenTags.add(tag)
                        }
                        for (i in 0 until newsColumns.length()) {
                            val column = newsColumns.optString(i)
                            ywColumns.add(column)
                        }
                        // Runs only after all three lists are refilled, so the chosen child is
                        // shown with the lists already complete.
                        showFragmentByAction()
                    }
                })
    }


    /**
     * Besides the EventBus registration, wires the header: the avatar opens the profile route and
     * logs "me", search opens stock search, and the message icon opens the message center.
     */
    private fun registenerListener() {
        EventBus.getDefault().register(this)
        civ_head.setOnClickListener {
            UserActivityService.upload(this, "me")

            ARouter.getInstance().build("/me/home").navigation()
        }

        tv_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }

        iv_message.setOnClickListener {
            ARouter.getInstance().build(Uri.parse("/connect/message-center/XIAOZHILIANGHUA")).navigation()
        }
    }

    private fun initTab() {
        subTabEntities.clear()
        subTabEntities.run {
            add(TabEntity("推荐"))
            add(TabEntity("7x24"))
            add(TabEntity("观点"))
        }

        tab_view.setTabData(subTabEntities)

        // A reselect restores the tab's highlight through changeVipState, for example after the
        // VIP icon dimmed it. A select updates currentTab first, so later VIP toggles restyle the
        // right title.
        tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
                changeVipState(position)
            }

            override fun onTabSelect(position: Int) {
                currentTab = position
                // Pauses the outgoing child before the switch, using the same doOnPause hook that
                // onHiddenChanged calls when the screen is hidden.
                showHelper?.currentShowFragment?.doOnPause()
                checkFragment(position)

                // Sets the selected title to 20sp and the others to 17sp; title colors are left to
                // changeVipState.
                for (i in 0 until subTabEntities.size) {
                    val textView = tab_view.getTitleView(i)
                    if (i == position) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    }
                }
            }

        })

    }

    /**
     * Shows the child for position and sets action to the matching route, so a later
     * showFragmentByAction reopens the same child. The VIP icon shows its selected image only for
     * TYPE_VIP. Each NewsFragment child gets its type under "data" before it is shown, while the
     * 7x24 child gets no arguments. Any other position only updates the icon.
     */
    fun checkFragment(position: Int) {
        if (position == TYPE_VIP) {
            iv_vip.setImageResource(R.drawable.vip_selected)
        } else {
            iv_vip.setImageResource(R.drawable.vip_unselect)
        }
        when (position) {

            TYPE_7DAY -> {
                if (sevenDayNewsFragment == null) {
                    sevenDayNewsFragment = SevenDayNewsHomeFragment()

                }
                action = KX
                showHelper?.showFragment(sevenDayNewsFragment!!)
            }
            TYPE_RECOMMAND -> {
                if (recommandFragment == null) {
                    recommandFragment = NewsFragment()

                }
                action = RECOMMAND
                recommandFragment?.arguments = bundleOf("data" to TYPE_RECOMMAND)
                showHelper?.showFragment(recommandFragment!!)
            }
            TYPE_VIEWPOINT -> {
                if (viewFragment == null) {
                    viewFragment = NewsFragment()

                }
                action = VIEWPOINT
                viewFragment?.arguments = bundleOf("data" to TYPE_VIEWPOINT)
                showHelper?.showFragment(viewFragment!!)
            }
            TYPE_VIP -> {
                if (vipFragment == null) {
                    vipFragment = NewsFragment()

                }
                action = VIP
                vipFragment?.arguments = bundleOf("data" to TYPE_VIP)
                showHelper?.showFragment(vipFragment!!)
            }


        }
    }


    /**
     * Hiding pauses the visible child. Showing again reads the "action" argument, so that route
     * takes priority over the tab chosen last, unless the argument is an empty string, which keeps
     * the current action. With no arguments, showing again returns to the recommend tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            showHelper?.currentShowFragment?.doOnPause()
        } else {
            val action = arguments?.getString("action") ?: "/news/recommend"
            if (action.isNotEmpty()) {
                this.action = action
            }
            showFragmentByAction()
        }
    }


    override fun onDestroyView() {
        // Pairs with the register call that initView makes through registenerListener.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because it updates civ_head, and it reloads the avatar of the
     * user who is now current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent?) {
        User.getCurrentUser()?.let {
            civ_head.setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOut(event: LogoutEvent?) {
        civ_head.setImageResource(R.drawable.ic_head_logout)
    }

    /**
     * Passing currentTab makes changeVipState take its highlight branch and show that tab's child,
     * which undoes a VIP selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeNewsTab(event: ChangeNewsTabEvent?) {
        changeVipState(currentTab)
    }

}
/**
 * Route strings for the action field: showFragmentByAction matches them, and checkFragment writes
 * them back.
 */
const val RECOMMAND = "/news/recommend"

const val KX = "/news/kx"

const val VIEWPOINT = "/news/important"

const val VIP = "/news/vip"

/**
 * Entry that loadConfig puts first in each DataManager list.
 */
const val ALL = "全部"
