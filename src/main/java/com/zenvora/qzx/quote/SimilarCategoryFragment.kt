/*
 * Lists the contracts that share the current category's productID on its exchange and streams live
 * quotes into them. loadData unregisters the old list from QuoteProvider, rebuilds searchResult
 * from CategorySQLiteHelper, registers it again and gives it to the adapter. onNewQuote matches
 * quotes to rows by inst and triggers payload updates. Tapping a row's name posts
 * ChangeCategoryEvent on EventBus.
 */
package com.zenvora.qzx.quote

import android.support.v7.widget.LinearLayoutManager
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.ChangeCategoryEvent
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import kotlinx.android.synthetic.main.fragment_similar_category.*
import org.greenrobot.eventbus.EventBus

class SimilarCategoryFragment : BaseFragment(), OnQuoteListener {
    private val mAdapter by lazy { QuoteSimilarAdapter() }
    private var category: Category? = null
    private var needReload = false
    /**
     * The same list instance is registered with QuoteProvider and handed to the adapter, so it is
     * changed in place rather than replaced.
     */
    private val searchResult by lazy { ArrayList<Category>() }
    override fun getLayoutId() = R.layout.fragment_similar_category

    override fun lazyload() {
        loadData(category)
    }

    override fun refreshData(data: Any?) {
        needReload = true
        category = data as Category
        // If the view is not ready yet, lazyload later loads with the stored category.
        if (isViewPrepared) {
            loadData(category)
        }
    }

    override fun initView() {
        category = (mActivity as QuoteDetailActivity).category
        rcv_view.apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }

        // 点击每一项切换品种
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val category = adapter.getItem(position) as Category
            EventBus.getDefault().post(ChangeCategoryEvent(category))
        }
    }

    private fun loadData(category: Category?) {
        // Unregistering must come before clear so that the provider drops the old contracts while
        // the list still holds them.
        QuoteProvider.getInstance().unregister(this, searchResult)

        searchResult.clear()

        //  查找相同ProductId Category
        val productID = category?.productID ?: ""
        // If the query returns null, the list stays empty and no quotes are registered.
        CategorySQLiteHelper.getCategoriesWithExch(category?.exch)?.forEach {
            if (it.productID == productID) {
                searchResult.add(it)
            }
        }

        // 查行情
        QuoteProvider.getInstance().register(this, searchResult, this)
        mAdapter.setNewData(searchResult)
    }

    //*************************** QuoteProvide回调方法还需添加Quote数据 **************************
    override fun onNewQuote(quote: Quote?) {

        mActivity.runOnUiThread {
            // Every row whose inst equals the quote's inst takes the quote.
            searchResult.forEachIndexed { index, category ->
                if (category.inst == quote?.inst) {
                    category.quote = quote
                    mActivity.runOnUiThread {
                        // The payload makes the adapter go through convertPayloads, which updates
                        // only the quote views.
                        mAdapter.notifyItemChanged(index, QuoteSimilarAdapter.QUOTE_PAYLOAD)
                    }
                }
            }
        }
    }
}
