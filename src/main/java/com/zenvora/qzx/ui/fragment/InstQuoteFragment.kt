/*
 * Shows a scrollable list of instrument categories with live quotes, and subscribes to the quote
 * provider only for the rows that matter at the moment. Categories are loaded once in initView
 * from the local category database, either the main set or one exchange's set chosen by title, and
 * are sorted by inst. subscribedCategories is the shared set handed to every register and
 * unregister call. lazyload subscribes the first rows, and scrolling, visibility and pause or
 * resume later swap or suspend that set. Each incoming quote is matched by inst, stored on the
 * category, and followed by a full adapter refresh on the UI thread.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.InstQuoteAdapter
import com.zenvora.qzx.ui.service.FutureService
import com.zenvora.qzx.ui.view.ExpandableLayout
import com.zenvora.qzx.util.AntiShakeUtils
import kotlinx.android.synthetic.main.fragment_inst_quote.*

class InstQuoteFragment : BaseFragment(), OnQuoteListener {
    lateinit var linearLayoutManager:LinearLayoutManager //用于控制行情区域的滚动
    lateinit var mAdapterExpand: InstQuoteAdapter
    var categories = ArrayList<Category>()
    // Rebuilt under its own lock, and onNewQuote copies it under the same lock. It holds the same
    // Category objects as categories, so a quote written here also shows in the adapter's data.
    var subscribedCategories = ArrayList<Category>() //记录已订阅行情的品种
    var title: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_inst_quote
    }

    companion object {
        /**
         * A title of "extra_category_list_main" loads the main categories, any other non-null
         * title is passed on as an exchange, and null leaves the list empty.
         */
        fun getInstance(title: String? = null): InstQuoteFragment {
            val sf = InstQuoteFragment()
            sf.title = title
            return sf
        }
    }

    override fun onNewQuote(quote: Quote) {
        println("InstFragment收到的行情数据：${quote}")
        // Iterates a copy, so a rebuild that clears the list cannot disturb the loop.
        val snapshot = synchronized(subscribedCategories) { ArrayList(subscribedCategories) }
        for (subscribedCategory in snapshot) {
            if (subscribedCategory.inst == quote.inst) {
                subscribedCategory.quote = quote
                // Each matching category posts its own refresh. If activity is null, the quote is
                // still stored but no refresh is posted.
                activity?.runOnUiThread{
                    mAdapterExpand.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setBindViewPager(true)
        linearLayoutManager = LinearLayoutManager(context)
        rv_inst_quote.layoutManager = linearLayoutManager
        mAdapterExpand = InstQuoteAdapter()
        mAdapterExpand.setHasStableIds(true)//保证定时更新行情时ItemView不会被重置
        rv_inst_quote.itemAnimator = null //取消插入和删除的动画效果
        rv_inst_quote.adapter = mAdapterExpand
        title?.let {
            categories =
                if (it == "extra_category_list_main") CategorySQLiteHelper.getMainCategories() else CategorySQLiteHelper.getCategoriesWithExch(
                    it
                )
            // Sorting happens before setNewData, so adapter positions match the indices that
            // registerQuote slices from categories.
            if ( categories.size>1) categories.sortBy {it.inst}
        }
        mAdapterExpand.mainTab(title == "extra_category_list_main")
        mAdapterExpand.setNewData(categories)

        mAdapterExpand.setOnItemClickListener { adapter, view, position ->
            if (AntiShakeUtils.isInvalidClick(view, 500L)) return@setOnItemClickListener
            (adapter.getItem(position) as? Category)?.let {
                //当点击某一行情品种时，跳转到详情
                ARouter.getInstance().build("/market/detail").withSerializable("category", it).navigation()
            }
        }

        // When the pressed row is open, the expand position is cleared to -1. Otherwise that
        // position is expanded, and the full refresh closes any row that was open before.
        mAdapterExpand.setOnItemLongClickListener { adapter, view, position ->
            //当长按某一行情品种时，展开按钮
            if ((view as ExpandableLayout).isOpened) mAdapterExpand.setExpandPosition(-1)
            else mAdapterExpand.setExpandPosition(position)
            mAdapterExpand.notifyDataSetChanged()
            true
        }

        mAdapterExpand.setOnItemChildClickListener { adapter, view, position ->
            val category = adapter.getItem(position) as Category
            when(view.id){
                R.id.tv_transaction_order, R.id.tv_transaction -> {
                    //点击交易按钮后，跳转至交易页面
                    if (User.isLogin()) {
                        ARouter.getInstance().build("/app/main").withString("action", "/trade/home").apply {
                            withSerializable("data", TradeIntent(category, "", false))
                        }.navigation()
                    } else ARouter.getInstance().build("/app/login").navigation()
                }
                R.id.tv_select_inst -> {//点击自选按钮后
                    if (User.isLogin()) {
                        //若已经存在于自选，则删除
                        if (FutureService.isFavorStock(category.inst)) {
                            FutureService.removeFavorStock(category.inst)
                            FutureService.removeFavorStockFromList(category.inst)
                        } else {
                            // Adding writes through FutureService and also appends to the
                            // in-memory favorStocks, just as removal updates both places.
                            FutureService.addFavorStock(category.inst)
                            FutureService.favorStocks.add(FavorInst(category.inst))
                        }
                        mAdapterExpand.notifyDataSetChanged()
                    } else {
                        ARouter.getInstance().build("/app/login").navigation()
                    }
                }
            }
        }

        //在页面滑动过程中，控制停止滑动后注册行情服务，在滑动过程中反注册行情服务
        // ，以达到性能优化的目的
        rv_inst_quote.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState){
                    // Once scrolling stops, the subscription is rebuilt for the rows now on
                    // screen.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        registerQuote()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // SCROLL_STATE_SETTLING has no branch, so the set stays unregistered
                        // through a fling until the list is idle.
                        QuoteProvider.getInstance().unregister(this,subscribedCategories)
                    }
                }
            }
        })
    }

    override fun lazyload() {
        registerOnePageQuote()
    }

    private fun registerOnePageQuote(){
        synchronized(subscribedCategories) {
            subscribedCategories.clear()
            // More than 12 categories take indices 0 to 12, which is thirteen rows. For example,
            // 20 categories subscribe 13, and 5 subscribe all 5.
            if ( categories.size>12){
                subscribedCategories.addAll(categories.subList(0,13))
            }else{
                subscribedCategories.addAll(categories)
            }
        }
        QuoteProvider.getInstance().register(this,subscribedCategories,this)
    }

    fun registerQuote() {
        val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
        // The layout manager returns -1 when nothing is laid out. A last position of 0 also skips
        // the rebuild, so a single visible row keeps the old set.
        if (firstPosition>=0 && lastPosition>0) {
            synchronized(subscribedCategories) {
                subscribedCategories.clear()
                // The end index is exclusive, so first 3 and last 9 subscribe indices 3 to 9,
                // which is seven rows.
                subscribedCategories.addAll(categories.subList(firstPosition,lastPosition+1))
            }
            QuoteProvider.getInstance().register(this,subscribedCategories,this@InstQuoteFragment)
        }
    }

    // Only toggles the current set on or off and never rebuilds it.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            QuoteProvider.getInstance().register(this,subscribedCategories,this)
        }else{
            QuoteProvider.getInstance().unregister(this,subscribedCategories)
        }
    }

    override fun onPause() {
        super.onPause()
        // 如果页面因用户切换页面而隐藏，则反注册行情
        if (parentFragment?.isHidden ?: false) {
            QuoteProvider.getInstance().unregister(this,subscribedCategories)
        }
    }

    override fun doOnPause() {
        QuoteProvider.getInstance().unregister(this,subscribedCategories)
    }

    // Re-registers whatever set was last built and does not recompute the visible rows.
    override fun doOnResume() {
        QuoteProvider.getInstance().register(this,subscribedCategories,this)
    }
}
