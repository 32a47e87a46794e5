/*
 * Runs the home screen as one vertical news list. Its header is inflated once and holds shortcuts,
 * a banner, a three-lock panel, a self-kx strip and hot-category quotes. lazyload fires six
 * independent requests, each bound to ON_DESTROY, and each fills only its own section. Recommended
 * news is paged by lastTime, the publish time of the last item loaded. Once getConfig fills
 * categories, QuoteProvider pushes quotes into onNewQuote, with registration toggled in onResume
 * and onPause. Login and logout events arrive through EventBus between initView and onDestroyView,
 * reload content and swap the avatar.
 */
package com.zenvora.qzx.home

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.shape.ShapeButton
import com.blankj.utilcode.util.ConvertUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.User
import com.zenvora.qzx.news.NewsAdapter
import com.zenvora.qzx.ui.view.NewThreeLockInfoView
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/home/home")
class HomeFragment : BaseFragment(), OnQuoteListener {
    /**
     * These header references are assigned in createHeader, and mTvMore only in createFoot; until
     * then they are null, which is why every use goes through a safe call.
     */
    private var tvTitle: TextView? = null
    private var mTvMore: TextView? = null
    private var mRcvShort: RecyclerView? = null
    private var mRcvKx: RecyclerView? = null
    private var mRcvCategory: RecyclerView? = null
    private var mLlCategory: LinearLayout? = null
    private var mCustomBannerView: CustomBannerView? = null
    private var mask: View? = null
    private var mLlkx: LinearLayout? = null
    private var mLlock: LinearLayout? = null
    private var mLockTab: NewThreeLockInfoView? = null
    private var mTvMoreKx: TextView? = null
    private var mTvMoreYw: TextView? = null

    private val mAdapter by lazy {
        NewsAdapter()
    }
    private val shortCutAdapter by lazy {
        ShortCutAdapter()
    }
    private val kxAdapter by lazy {
        SelfKxAdapter()
    }

    /**
     * Captured once when the fragment is constructed; setReadedInfo checks each news item's
     * id-plus-publishTime key against it.
     */
    private val newsReadedData = DataManager.getNewsReadedData()

    private var loadService: LoadService<Any>? = null

    /**
     * Cursor for paging: the publishTime of the last item of the most recent non-empty page, sent
     * to queryHomeRecommandMore; it falls back to 0 when that item has no body or time.
     */
    private var lastTime: Long = 0
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    override fun initView() {
        // Paired with the unregister in onDestroyView, so login and logout events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this)

        // The avatar is loaded only for a signed-in user; otherwise the layout's own image stays.
        User.getCurrentUser()?.let {
            view!!.findViewById<ImageView>(R.id.civ_head).setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }

        view!!.findViewById<ImageView>(R.id.civ_head).setOnClickListener {
            UserActivityService.upload(this, "me")
            ARouter.getInstance().build("/me/home").navigation()
        }

        view!!.findViewById<ShapeButton>(R.id.tv_search).setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }

        view!!.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
            ARouter.getInstance().build(Uri.parse("/connect/message-center/XIAOZHILIANGHUA")).navigation()
        }


        // The LoadSir callback reloads only the recommendation list, not the other header
        // sections.
        loadService = LoadSir.getDefault().register(view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view)) {
            loadRecommand()
        }

        view!!.findViewById<RecyclerView>(R.id.rcv_view).apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
            addItemDecoration(createVerticalDividerItemDecoration(context, ColorDrawable(ContextCompat.getColor(context, R.color.color_line))))
        }


        // Pull-to-refresh runs the full lazyload and so reloads all six sections, while load-more
        // only fetches the next news page.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                lazyload()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreRecommand()
            }

        })
        // The same player instance is handed to the adapter, so playback in list rows goes through
        // one object.
        listItemAudioPlayer = ListItemAudioPlayer()
        mAdapter.setListItemAudioPlayer(listItemAudioPlayer)
        // createHeader must run before initHeaderView because it assigns the header fields that
        // initHeaderView configures; in the other order every safe call there would silently do
        // nothing.
        mAdapter.setHeaderView(createHeader())
        initHeaderView()
    }

    /**
     * Stays null until getConfig succeeds; onResume and onPause pass this value, possibly null, to
     * QuoteProvider.
     */
    private var categories: ArrayList<Category>? = null
    private fun initHeaderView() {
        mRcvKx?.apply {
            layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
            adapter = kxAdapter
        }

        mRcvCategory?.apply {
            layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
            adapter = categoryAdapter
        }

        mRcvShort?.apply {
            // Five columns match loadShortCut, which supplies at most four shortcuts plus the
            // trailing "more" entry, so the grid fills a single row.
            layoutManager = GridLayoutManager(mActivity,5,GridLayoutManager.VERTICAL,false)
            adapter = shortCutAdapter
        }

        // This link and the one on mTvMore open the same "/news/kx" action inside the main screen.
        mTvMoreKx?.setOnClickListener {
            ARouter.getInstance()
                    .build("/app/main")
                    .withString("action", "/news/kx")
                    .navigation()
        }

        mTvMoreYw?.setOnClickListener {
            ARouter.getInstance()
                    .build("/app/main")
                    .withString("action", "/news/recommend")
                    .navigation()
        }
        mTvMore?.setOnClickListener {
            ARouter.getInstance()
                    .build("/app/main")
                    .withString("action", "/news/kx")
                    .navigation()
        }
    }

    val categoryAdapter by lazy { HomeCategoryAdapter() }

    /**
     * Only the category whose instrument matches the quote is updated. The payload
     * HomeCategoryAdapter.RISE_FALL_PAYLOAD asks for a partial rebind of that row instead of a full
     * one.
     */
    override fun onNewQuote(quote: Quote?) {
        // Each category whose instrument equals the quote's is updated in place, and only then is
        // its row rebound; notifyItemChanged is posted with runOnUiThread so the adapter is
        // touched on the main thread.
        categories?.forEachIndexed { index, category ->
            if (category.getInst().equals(quote?.getInst())) {
                category.setQuote(quote)
                mActivity.runOnUiThread {
                    categoryAdapter.notifyItemChanged(index, HomeCategoryAdapter.RISE_FALL_PAYLOAD)
                }
            }
        }
    }

    override fun lazyload() {
        loadShortCut()
        loadRecommand()
        loadSelfKx()
        loadBanner()
        loadThreeLock()
        getConfig()
    }

    private fun loadShortCut() {

        RetrofitManager.model.getShortCuts()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    // Only the first info entry is used; a null or empty list leaves the shortcut
                    // areas unchanged.
                    var list = it.info
                    if(list!=null && list.isNotEmpty()){
                        val attrs = list[0].attrs

                        val shortcuts = attrs?.shortcuts
                        // Shortcuts are split by isTop: top ones go to the ll_top_cut row, the
                        // others to the grid.
                        val topShortCutList = shortcuts?.filter { it.isTop }
                        val noTopShortCuts = shortcuts?.filter { !it.isTop }

                        if (attrs != null) {
                            // bgColor goes straight to Color.parseColor, which throws
                            // IllegalArgumentException for a string it cannot parse.
                            attrs.bgColor?.let {
                                view!!.findViewById<LinearLayout>(R.id.ll_title).setBackgroundColor(Color.parseColor(it))
                            }
                        }

                        if (shortcuts != null) {
                            val tempList = ArrayList<ShortCut>()
                            val moreShortCut = ShortCut("more", "更多", "more", false)
                            // Example: with seven non-top shortcuts, tempList takes the first four
                            // and then the "more" entry, so five items reach the grid.
                            noTopShortCuts?.forEachIndexed { index, shortCut ->
                                if (index < 4) {
                                    tempList.add(shortCut)
                                }
                            }
                            tempList.add(moreShortCut)
                            if (topShortCutList != null) {
                                setTopCutData(topShortCutList)
                            }
                            shortCutAdapter.setNewData(tempList)
                        }
                    }
                }
    }

    private fun setTopCutData(topShortCutList: List<ShortCut>) {

        // The row is cleared first so repeated loads, such as from a refresh or a login, do not
        // stack duplicate views.
        view!!.findViewById<LinearLayout>(R.id.ll_top_cut).removeAllViews()
        topShortCutList.forEach {
            val view = TopShortCutView(mActivity)
            view.setData(it)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // With WRAP_CONTENT width and weight 1, the row's leftover space is shared equally
            // among the top shortcut views.
            params.weight = 1F
            view.layoutParams = params
            this.view!!.findViewById<LinearLayout>(R.id.ll_top_cut).addView(view)
        }
    }

    private fun loadRecommand() {

        RetrofitManager.model.queryHomeRecommand()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    // On failure the load state is still set to success and the refresh is
                    // finished, so the spinner stops and the old list stays visible.
                    showLongToast("操作失败")
                    loadService?.showSuccess()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
                }) {
                    loadService?.showSuccess()
                    val list = it.info.list
                    // Read flags are set before the list reaches the adapter, so rows bind with
                    // the right state.
                    setReadedInfo(list)
                    if (list.isNotEmpty()) {
                        // Example: if the last item's publishTime is 1500, the next load-more asks
                        // for items with cursor 1500.
                        lastTime = list.last().body?.publishTime ?: 0
                        mAdapter.setNewData(list)
                    } else {
                        // An empty first page marks load-more as exhausted; finishRefresh below
                        // still runs in both branches.
                        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadmoreWithNoMoreData()
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
                }
    }

    private fun loadMoreRecommand() {

        // Relies on lastTime from the previous page; at 0, before any page has loaded, the cursor
        // is 0.
        RetrofitManager.model.queryHomeRecommandMore(lastTime)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    loadService?.showSuccess()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadmore()
                }) {
                    loadService?.showSuccess()
                    val list = it.info.list
                    setReadedInfo(list)
                    if (list.isNotEmpty()) {
                        lastTime = list.last().body?.publishTime ?: 0
                        // Appended, not replaced, so earlier pages stay in the list.
                        mAdapter.addData(list)
                        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadmore()
                    } else {
                        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_view).finishLoadmoreWithNoMoreData()
                    }
                }
    }

    private fun getConfig() {

        RetrofitManager.model.getCommonConfig()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    // The config lives under info.data, and messageType inside it is stored
                    // separately.
                    val data = it.optJSONObject("info").optJSONObject("data")
                    val msgConfig = data.optJSONObject("messageType")
                    //本地存储配置信息
                    DataManager.setMessage(msgConfig)
                    DataManager.setConfigData(data)
                    // Read back from DataManager after setConfigData, so this line depends on the
                    // store above having run first.
                    categories = DataManager.getHotFutures()
                    if (categories != null && categories?.isNotEmpty() == true) {
                        mLlCategory?.show()
                        categoryAdapter.setNewData(categories)
                        // Registers at once so quotes flow without waiting for the next onResume,
                        // which registers again with the same list.
                        QuoteProvider.getInstance().register(this, categories, this)
                    } else {
                        mLlCategory?.gone()
                    }
                }
    }

    private fun setReadedInfo(list: ArrayList<NewsBean>) {
        list.forEach {
            // The lookup key is the id text followed by publishTime; for example, id 12 and time
            // 1500 give "121500".
            val hasReaded = newsReadedData.contains(it.body?.id.toString() + it.body?.publishTime)
            it.body?.hasRead = hasReaded
        }
    }

    private fun loadSelfKx(){
        RetrofitManager.model.getSelfKx()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val list = it.info.list
                    // The lambda's result decides this section's visibility, and the adapter is
                    // refilled even when the list is empty.
                    mLlkx?.showElseGone {
                        list.isNotEmpty()
                    }
                    kxAdapter.setNewData(list)
                }
    }

    private fun loadBanner() {
        // The string selects which front-page content the banner receives.
        RetrofitManager.model.getFrontPage("app-qzx-home")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    mCustomBannerView?.setData(it.info)
                }
    }

    private fun loadThreeLock() {
        RetrofitManager.model.queryThreeLock()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy { resp ->
                    val list = resp.info
                    // Only the first entry is shown, and an empty response hides the whole lock
                    // section.
                    if (list.isNotEmpty()) {
                        mLockTab?.setData(list[0])
                        mLlock?.show()
                    } else {
                        mLlock?.gone()
                    }
                }
    }

    private fun createHeader(): View {
        // Inflated without a parent; the adapter attaches it as the list header.
        val headerView = View.inflate(mActivity, R.layout.layout_head_home, null)
        mRcvShort = headerView.findViewById(R.id.rcv)
        mRcvCategory = headerView.findViewById(R.id.rcv_view_category)
        mLlCategory = headerView.findViewById(R.id.ll_category)
        mCustomBannerView = headerView.findViewById(R.id.custom_banner)
        mask = headerView.findViewById(R.id.view_mask)
        tvTitle = headerView.findViewById(R.id.tv_title)
        mLlkx = headerView.findViewById(R.id.ll_kx)
        mTvMoreKx = headerView.findViewById(R.id.tv_more_kx)
        mRcvKx = headerView.findViewById(R.id.rcv_view_kx)
        mTvMoreYw = headerView.findViewById(R.id.tv_more_yw)
        mLlock = headerView.findViewById(R.id.ll_lock)
        mLockTab = headerView.findViewById(R.id.three_lock_view)
        return headerView
    }

    private fun createFoot(): View {
        val headerView = View.inflate(mActivity, R.layout.layout_foot_kx, null)
        val footParam = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The fixed 28dp width replaces the WRAP_CONTENT width set just above.
        footParam.width = ConvertUtils.dp2px(28F)
        headerView.layoutParams = footParam
        mTvMore = headerView.findViewById(R.id.tv_more)
        return headerView
    }

    override fun onPause() {
        super.onPause()
        // Unregisters with the same categories list used to register, so those instruments stop
        // sending quotes while the screen is paused.
        QuoteProvider.getInstance().unregister(this, categories)
    }

    override fun onResume() {
        super.onResume()
        QuoteProvider.getInstance().register(this, categories, this)
    }

    override fun onDestroyView() {
        // Unregistering before super ends event delivery before the view is torn down, because the
        // handlers use view!!.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent?) {
        // Login reruns every load because the sections can depend on who is signed in.
        lazyload()
        User.getCurrentUser()?.let {
            view!!.findViewById<ImageView>(R.id.civ_head).setImageUrl(it.avatar, R.drawable.ic_head_logout)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOut(event: LogoutEvent?) {
        // Logout reloads only the self-kx strip and resets the avatar; the other sections keep
        // their current data.
        loadSelfKx()
        view!!.findViewById<ImageView>(R.id.civ_head).setImageResource(R.drawable.ic_head_logout)
    }

}
