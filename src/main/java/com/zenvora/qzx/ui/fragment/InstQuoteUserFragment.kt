/*
 * Shows the logged-in user's favourite instruments as a list with live quotes, and sends row
 * actions to the trade, detail, search and login screens. loadData fills favorInsts from
 * FutureService's cache and then from the server. showData turns each entry into a Category
 * through CategorySQLiteHelper, and notifyData picks the not-logged-in, empty or list view. Only
 * the rows in subscribedCategories receive quotes: first the opening page, then whatever is
 * visible when scrolling stops, with registration dropped while hidden or scrolling. EventBus
 * login and favourite-change events reload the list, and logout clears it.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.REQUEST_MARKET_SELF
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.model.FavorStocksChangedEvent
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.InstQuoteAdapter
import com.zenvora.qzx.ui.service.FutureService
import com.zenvora.qzx.ui.view.ExpandableLayout
import com.zenvora.qzx.ui.view.PopAiConnectMsgView
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_inst_quote_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InstQuoteUserFragment : BaseFragment(), OnQuoteListener {

    /**
     * Row adapter built in initView, so it is null before then, and every use goes through a safe
     * call.
     */
    var mAdapterExpand: InstQuoteAdapter? = null
    /**
     * Rows currently shown, in the same order as favorInsts; a quote is written onto these same
     * Category objects.
     */
    var categories = arrayListOf<Category>()
    /**
     * Guarded by its own monitor, because onNewQuote copies it while the register methods rebuild
     * it.
     */
    var subscribedCategories = arrayListOf<Category>() //已经订阅行情
    /**
     * Instrument codes behind categories, refilled by loadData, refreshData and the server reply.
     */
    private val favorInsts = ArrayList<FavorInst>()

    /**
     * Lazy so that one manager is shared by the RecyclerView and registerQuote, which asks it for
     * the visible range.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
    }

    override fun onNewQuote(quote: Quote) {
        println("InstFragment收到的行情数据：$quote")
        // Iterates a copy taken under the lock, so a concurrent rebuild in registerQuote cannot
        // change the list mid-loop.
        val snapshot = synchronized(subscribedCategories) { ArrayList(subscribedCategories) }
        for (category in snapshot) {
            if (category.inst == quote.inst) {
                // The Category is the same object held in categories, so setting its quote is
                // enough for the next redraw to show it.
                category.quote = quote
                // The redraw is posted to the UI thread, and it is skipped if the fragment is
                // detached and activity is null.
                activity?.runOnUiThread {
                    mAdapterExpand?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Chooses between three states: the login prompt when logged out, the add-instrument prompt
     * when logged in with no categories, and otherwise the list with its add button and divider.
     */
    private fun notifyData() {
        if (!User.isLogin()) {
            ll_not_login?.show()
            ll_content.gone()
        } else {
            ll_content.show()
            ll_not_login?.gone()
            if (categories.size == 0) {
                tv_add_inst?.show()
                line.gone()
                tv_add.gone()
                rv_inst_quote?.gone()
            } else {
                tv_add_inst?.gone()
                line.show()
                tv_add.show()
                rv_inst_quote?.show()
                mAdapterExpand?.setNewData(categories)
            }
        }
    }

    /**
     * Rebuilds the rows from FutureService's cached favourites only, with no server request.
     */
    private fun refreshData() {
        favorInsts.clear()
        favorInsts.addAll(FutureService.getFavorStocks())
        showData()
    }

    // 只用这大屏的行情
    fun registerQuote() {
        // The visible range selects the rows: for example, if rows 4 to 9 are visible, subList(4,
        // 10) subscribes 6 categories.
        val findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
        synchronized(subscribedCategories) {
            subscribedCategories.clear()
            // addAll copies the references out of the subList view, so later edits to categories
            // leave this set unchanged.
            subscribedCategories.addAll(
                categories.subList(
                    findFirstVisibleItemPosition,
                    findLastVisibleItemPosition + 1
                )
            )
        }
        // The old set is not unregistered here; the scroll listener releases it when movement
        // starts.
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    //注册第一屏的行情
    private fun registerOnePageQuote() {
        // The previous set is released before the list is replaced, so rows that are no longer
        // shown stop receiving quotes.
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
        synchronized(subscribedCategories) {
            subscribedCategories.clear()
            // With more than 12 categories, indices 0 to 12 are taken: 20 favourites give 13
            // subscribed rows, while 8 favourites give all 8.
            if (categories.size > 12) {
                subscribedCategories.addAll(categories.subList(0, 13))
            } else {
                subscribedCategories.addAll(categories)
            }
        }
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    override fun onResume() {
        super.onResume()
        // Registration is restored on every return to the foreground with whatever set was last
        // built.
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    /**
     * Hiding the fragment drops the quote stream, and showing it again restores it for the same
     * categories.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            QuoteProvider.getInstance().unregister(this, subscribedCategories)
        } else {
            QuoteProvider.getInstance().register(this, subscribedCategories, this)
        }
    }

    override fun initView() {
        super.initView()
        isBindViewPager = true
        EventBus.getDefault().register(this)
        iv_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }

        iv_plus.setOnClickListener {
            PopAiConnectMsgView(mActivity).showAsDropDown(it, -ConvertUtils.dp2px(85f), 0)
        }

        rv_inst_quote.layoutManager = linearLayoutManager
        mAdapterExpand = InstQuoteAdapter()
        mAdapterExpand?.setHasStableIds(true)
        rv_inst_quote.itemAnimator = null
        rv_inst_quote.adapter = mAdapterExpand
        // Called before the click listeners are attached, so the first cached rows appear as soon
        // as the view is built.
        loadData()

        mAdapterExpand?.apply {
            setOnItemClickListener { adapter, view, position ->
                if (AntiShakeUtils.isInvalidClick(view, 500)) return@setOnItemClickListener
                val category = adapter.getItem(position)
                if (category is Category) {
                    // Only categories with a non-empty instNm open the detail screen, and they are
                    // passed whole as a Serializable extra.
                    if (!category.instNm.isNullOrEmpty()) {
                        ARouter.getInstance().build("/market/detail").withSerializable("category", category).navigation()
                    }
                }
            }

            setOnItemLongClickListener { adapter, view, position ->
                val expandableLayout = view as ExpandableLayout
                // A long press toggles the expanded row: pressing closed row 3 expands position 3,
                // and pressing it again while it is open passes -1.
                setExpandPosition(if (expandableLayout.isOpened) -1 else position)
                notifyDataSetChanged()
                true
            }

            setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    p: Int
                ) {
                    // The cast assumes every item is a Category.
                    val category = adapter.getItem(p) as Category
                    when (view.id) {
                        R.id.tv_transaction_order, R.id.tv_transaction -> {
                            //买
                            if (User.isLogin()) {
                                // Buying routes through the main screen with a trade action and a
                                // TradeIntent for this category; logged-out users are sent to
                                // login instead.
                                ARouter.getInstance().build("/app/main")
                                    .withString("action", "/trade/home")
                                    .withSerializable(
                                        "data",
                                        TradeIntent(category, "", false)
                                    ).navigation()
                            } else {
                                ARouter.getInstance().build("/app/login").navigation()
                            }
                        }
                        R.id.tv_delete -> {
                            //删除
                            FutureService.removeFavorStock(category.inst)
                            FutureService.removeFavorStockFromList(category.inst)
                            categories.remove(category)
                            notifyDataSetChanged()
                        }
                        R.id.tv_select_inst -> {
                            //自选
                            if (User.isLogin()) {
                                // Toggles the favourite, keeping FutureService's list and
                                // categories in step; removing a row also collapses any expanded
                                // row.
                                if (FutureService.isFavorStock(category.inst)) {
                                    FutureService.removeFavorStock(category.inst)
                                    FutureService.removeFavorStockFromList(category.inst)
                                    categories.remove(category)
                                    setExpandPosition(-1)
                                } else {
                                    FutureService.addFavorStock(category.inst)
                                    FutureService.getFavorStocks().add(FavorInst(category.inst))
                                    categories.add(category)
                                }
                                notifyDataSetChanged()
                            } else {
                                ARouter.getInstance().build("/app/login").navigation()
                            }
                        }
                    }
                }
            })
        }
        rv_inst_quote.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Quotes are registered for the visible rows once scrolling stops and unregistered
                // while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    registerQuote()
                    // 滑动停止，监听行情
                } else {
                    QuoteProvider.getInstance().unregister(this, subscribedCategories)
                }
            }
        })

        tv_add_inst.setOnClickListener {
            if (User.isLogin()) {
                ARouter.getInstance().build("/market/stock-search").navigation()
            } else {
                ARouter.getInstance().build("/app/login").navigation()
            }
        }

        tv_add.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }

        tv_edit.setOnClickListener {
            ARouter.getInstance().build("/market/edit-inst/").navigation()
        }

        btn_login.setOnClickListener {
            // Request code REQUEST_MARKET_SELF ties this login screen to onActivityResult, which
            // reloads the favourites when it returns.
            ARouter.getInstance().build("/app/login").navigation(mActivity, REQUEST_MARKET_SELF)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for this request code whatever resultCode is returned.
        if (requestCode == REQUEST_MARKET_SELF) {
            loadData()
        }
    }


    private fun loadData() {
        favorInsts.clear()
        favorInsts.addAll(FutureService.getFavorStocks())
        notifyData()
        showData()
        // After the cached favourites are drawn, the server list replaces them; the request is
        // bound until ON_DESTROY, so a late reply after destruction is dropped.
        RetrofitManager.model.getFavorStocks(0, 1000)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp({
                favorInsts.clear()
                it.list.forEach { inst ->
                    favorInsts.add(FavorInst(inst))
                }
                showData()
            }, {
                // On failure the cached rows stay on screen, and the error is only logged.
                LogUtils.e(it)
            })
    }

    private fun showData() {
        // An empty favourites list clears the rows and shows the add prompt, and no quote
        // registration is changed.
        if (favorInsts.size == 0) {
            categories.clear()
            notifyData()
            return
        }
        val list = ArrayList<Category>()
        for (favorInst in favorInsts) {
            val category = CategorySQLiteHelper.getCategoryWithInst(favorInst.inst)
            list.add(category)
        }
        // The freshly built list is written back to FutureService, which keeps its favourites in
        // line with the server reply.
        FutureService.setFavorStocks(favorInsts)
        categories.clear()
        categories.addAll(list)
        notifyData()
        // The first page is registered after the adapter has its new data, so quotes land on the
        // rows just shown.
        registerOnePageQuote()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addRemoveFuture(event: FavorStocksChangedEvent) {
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginOut(event: LogoutEvent) {
        // Logout empties both lists so that notifyData shows the login prompt.
        favorInsts.clear()
        categories.clear()
        notifyData()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inst_quote_user
    }
}
