/*
 * Drives an instrument search screen with three collections: a two-column grid of hot futures
 * fetched from the server, a two-column grid of previously opened instruments kept in ACache under
 * "history", and a list of local matches taken from CategorySQLiteHelper as the search bar text
 * changes. Live prices come in through onNewQuote, which patches matching items in hotFutures and
 * searchHistory and refreshes their rows. Quote registration with QuoteProvider happens in
 * onResume, after the fetch and when the search bar is emptied, and is undone in onPause and
 * onDestroy. Tapping an item opens "/market/detail" with the Category read again from the database
 * by inst.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.ACache
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.ProductBody
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.adapter.HotFuturesAdapter
import com.zenvora.qzx.ui.adapter.InstSearchAdapter
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.subscribeListInfoResp

import kotlinx.android.synthetic.main.activity_inst_search.*


@Route(path = "/market/stock-search")
class InstSearchActivity : BaseActivity(), OnQuoteListener {

    // getFuture hands hotFutures itself to this adapter, so an index into hotFutures is also the
    // row position notified in onNewQuote.
    private var hotFuturesAdapter: HotFuturesAdapter? = null
    private var instSearchAdapter: InstSearchAdapter? = null
    // Receives a fresh ArrayList copy of searchHistory each time, built in the set's iteration
    // order, which is the order onNewQuote uses for the positions it notifies.
    private var searchHistoryAdapter: HotFuturesAdapter? = null
    private var hotFutures: ArrayList<Category> = arrayListOf()
    // Matches for the current query; cleared on every search before being refilled.
    private var searchResult: ArrayList<Category> = arrayListOf()
    // Hops to the UI thread before touching lists and adapters. Each item whose inst equals the
    // quote's gets a new Quote holding only lsPri and preSePri, and every such match in either
    // collection is refreshed, not just the first.
    override fun onNewQuote(quote: Quote) {
        runOnUiThread {

            hotFutures.forEachIndexed loop@{ index, category ->
                if (category.inst == quote.inst) {
                    category.quote = Quote()
                    category.quote.lsPri = quote.lsPri
                    category.quote.preSePri = quote.preSePri
                    hotFuturesAdapter?.notifyItemChanged(index)
                }
            }
            searchHistory.forEachIndexed loop@{ index, category ->
                if (category.inst == quote.inst) {
                    category.quote = Quote()
                    category.quote.lsPri = quote.lsPri
                    category.quote.preSePri = quote.preSePri
                    searchHistoryAdapter?.notifyItemChanged(index)
                }
            }
        }

    }

    // A set, so re-opening an instrument adds no second entry as far as Category's equality
    // decides; the whole set is written back to ACache after each change.
    private var searchHistory = HashSet<Category>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inst_search)
        initView()
        initHotAdapter()
        initSearchHistoryAdapter()
    }


    // Starts the hot futures fetch when BaseActivity calls this hook.
    override fun onInit() {
        super.onInit()
        getFuture()
    }


    // The cached value is cast without a type check; if nothing is stored under "history" or it is
    // not a HashSet, the block is skipped and the in-memory set stays as it is.
    override fun onResume() {
        super.onResume()
        (ACache.get(context).getAsObject("history") as? HashSet<Category>)?.run {
            this@InstSearchActivity.searchHistory.clear()
            this@InstSearchActivity.searchHistory.addAll(this)
            QuoteProvider.getInstance()
                    .register(this@InstSearchActivity, searchHistory, this@InstSearchActivity)
            this@InstSearchActivity.searchHistoryAdapter?.setNewData(
                    ArrayList(searchHistory))
        }
        QuoteProvider.getInstance().register(this, hotFutures, this)
        QuoteProvider.getInstance()
                .register(this, searchHistory, this)
    }


    // Each server entry is resolved to the local Category with the same inst code; a locally known
    // instNm is kept, otherwise the server's name fills it in. Items are appended without clearing
    // hotFutures, and errors are ignored by the empty handler.
    private fun getFuture() {

        RetrofitManager.model.getFutures()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    it.list.forEach {
                        CategorySQLiteHelper.getCategoryWithInst(it.code).run {
                            if (this.instNm != null) {
                                hotFutures.add(this)
                                // Acts as a continue: the local name wins and the server name is
                                // not applied.
                                return@forEach
                            }
                            this.instNm = it.name
                            hotFutures.add(this)
                        }


                    }
                    hotFuturesAdapter?.setNewData(hotFutures)
                    // Quotes are requested only once the list is filled, so onNewQuote has items
                    // to match.
                    QuoteProvider.getInstance().register(this@InstSearchActivity, hotFutures, this@InstSearchActivity)
                }, {})
    }

    // Clicks within 500 ms of the previous one are dropped. Navigation happens only if the
    // database has a Category with a non-null instNm for this inst; otherwise a long toast says
    // the contract does not exist.
    private fun initHotAdapter() {
        hotFuturesAdapter = HotFuturesAdapter()
        rv_hot_futures.layoutManager = GridLayoutManager(this, 2)
        rv_hot_futures.adapter = hotFuturesAdapter
        hotFuturesAdapter?.setOnItemClickListener({ adapter, view, position ->
            if (AntiShakeUtils.isInvalidClick(view, 500L)) return@setOnItemClickListener
            val category = adapter.getItem(position) as? Category
            CategorySQLiteHelper.getCategoryWithInst(category?.inst)?.instNm?.run {
                ARouter.getInstance().build("/market/detail")
                        .withSerializable("category", CategorySQLiteHelper.getCategoryWithInst(category?.inst))
                        .navigation()
                return@setOnItemClickListener
            }
            showLongToast("合约不存在")

        })
    }

    // Same click behaviour as the hot grid, applied to the history grid.
    private fun initSearchHistoryAdapter() {
        searchHistoryAdapter = HotFuturesAdapter()
        rv_search_history.layoutManager = GridLayoutManager(this, 2)
        rv_search_history.adapter = searchHistoryAdapter
        searchHistoryAdapter?.setOnItemClickListener({ adapter, view, position ->
            if (AntiShakeUtils.isInvalidClick(view, 500L)) return@setOnItemClickListener
            val category = adapter.getItem(position) as? Category
            CategorySQLiteHelper.getCategoryWithInst(category?.inst)?.instNm?.run {
                ARouter.getInstance().build("/market/detail")
                        .withSerializable("category", CategorySQLiteHelper.getCategoryWithInst(category?.inst))
                        .navigation()
                return@setOnItemClickListener
            }
            showLongToast("合约不存在")

        })
    }

    private fun initView() {
        rv_search.layoutManager = LinearLayoutManager(this)
        rv_search.itemAnimator = DefaultItemAnimator()
        instSearchAdapter = InstSearchAdapter()
        // Records the chosen instrument in history, persists it, and opens the detail screen.
        // Clearing the search bar afterwards fires onTextChanged with empty text, which switches
        // the view back to history and re-registers quotes; the search is then reported to the
        // server.
        instSearchAdapter?.setOnItemClickListener({ adapter, view, position ->
            if (AntiShakeUtils.isInvalidClick(view, 500L)) return@setOnItemClickListener
            val category = adapter.getItem(position) as Category
            searchHistory.add(category)
            ACache.get(context).put("history", searchHistory)
            ARouter.getInstance()
                    .build(Uri.parse("/market/detail"))
                    .withSerializable("category", CategorySQLiteHelper.getCategoryWithInst(category.inst))
                    .navigation()
            search_bar.setText("")
            searchReport(category)
        })
        rv_search.adapter = instSearchAdapter
        tv_finish.setOnClickListener { finish() }
        // Persists the empty set so the history stays cleared after the next onResume reload.
        iv_delete.setOnClickListener {
            this.searchHistory.clear()
            ACache.get(context).put("history", this.searchHistory)
            searchHistoryAdapter?.setNewData(ArrayList(searchHistory))
        }
        search_bar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Text that is empty or only whitespace shows the history view; anything else is
            // trimmed and searched, so "  ab " searches for "ab".
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                tv_no_search_result.visibility = View.GONE
                val text = p0.toString()
                if (text.trim().isEmpty()) {
                    searchResult.clear()
                    instSearchAdapter?.notifyDataSetChanged()
                    show(rv_search_history)
                    gone(rv_search)
                    tv_header.text = "搜索历史"
                    iv_delete.visibility = View.VISIBLE
                    searchHistoryAdapter?.setNewData(ArrayList(searchHistory))
                    QuoteProvider.getInstance().register(this@InstSearchActivity, searchHistory, this@InstSearchActivity)
                } else {
                    searchStock(text.trim())
                }

            }
        })
    }

    // Matching is a case-sensitive substring test on inst or instNm over every local Category. The
    // views switch to the result list only when the first match is added; with no match, whichever
    // list was showing stays visible and only the no-result text appears.
    private fun searchStock(query: String) {

        searchResult.clear()
        instSearchAdapter?.notifyDataSetChanged()
        CategorySQLiteHelper.getAllCategories()?.forEach {
            if (it.inst.contains(query) || it.instNm.contains(query)) {
                gone(rv_search_history)
                show(rv_search)
                tv_header.text = "搜索结果"
                iv_delete.visibility = View.GONE
                searchResult.add(it)
                if (searchResult.size == 0) {
                    tv_no_search_result.visibility = View.VISIBLE
                }
            }
        }
        // The final count decides between showing results and showing the no-result text.
        if (searchResult.size > 0) {
            gone(tv_no_search_result)
            instSearchAdapter?.setNewData(searchResult)

        } else {
            show(tv_no_search_result)
        }

    }


    // Runs only for a logged-in user; the response is ignored apart from API error filtering.
    private fun searchReport(category: Category) {
        if (!User.isLogin()) return
        RetrofitManager.model.searchReport(ProductBody(category.productID, category.productName))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onNext = {})
    }

    // Pairs with the registrations in onResume so no quotes are delivered while the screen is in
    // the background.
    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this, hotFutures)
        QuoteProvider.getInstance().unregister(this, searchHistory)

    }

    override fun onDestroy() {
        super.onDestroy()
        QuoteProvider.getInstance().unregister(this, hotFutures)
        QuoteProvider.getInstance().unregister(this, searchHistory)
    }
}
