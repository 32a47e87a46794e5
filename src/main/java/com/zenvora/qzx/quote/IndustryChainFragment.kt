/*
 * Fragment showing an industry chain picture with one item view per related product placed over
 * it, each receiving live quotes. initView takes the current category from QuoteDetailActivity and
 * builds the UI; refreshData clears the data and marks a reload, and the next setData rebuilds the
 * UI only when that mark is set. refreshUI rebuilds the item list and registers mCategories with
 * QuoteProvider, and onNewQuote passes matching quotes to the view with the same index.
 */
package com.zenvora.qzx.quote

import com.blankj.utilcode.util.ScreenUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.QuoteIndustryChainGroupBean
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import kotlinx.android.synthetic.main.fragment_industry_chain.*

/**
 * description：产业链
 */
class IndustryChainFragment : BaseFragment(), OnQuoteListener {

    // Set by refreshData and cleared once setData redraws; while it is false, setData only stores
    // the data.
    private var needReload = false
    private var mData: QuoteIndustryChainGroupBean? = null
    private var category: Category? = null
    private val views: ArrayList<QuoteIndustryChainItemView> by lazy { ArrayList<QuoteIndustryChainItemView>() }
    private val mCategories by lazy { ArrayList<Category>() }

    override fun initView() {
        category = (mActivity as QuoteDetailActivity).category
        refreshUI(mData)
    }

    override fun refreshData(data: Any?) {
        needReload = true
        // 说明是品种数据有改变
        if (data is Category) {
            // 重置品种
            category = data
            // 清空数据
            mData = null
            // Stops quotes for the products of the previous chain, since mCategories still holds
            // them until the next refreshUI.
            QuoteProvider.getInstance().unregister(this, mCategories)
        } else {
            mData = null
        }
    }

    fun setData(data: QuoteIndustryChainGroupBean?) {
        mData = data
        if (needReload) {
            refreshUI(mData)
            needReload = false
        }
    }

    private fun refreshUI(data: QuoteIndustryChainGroupBean?) {
        showElseGone(tv_empty) { data == null }
        showElseGone(fl_content) { data != null }

        fl_content.removeAllViews()

        mCategories.clear()

        if (data != null) {

            var ratio = 1F

            //重新设置图片
            data.drawable?.let {
                // Stretches item positions horizontally to the screen width: a 540px wide image on
                // a 1080px screen gives ratio 2, while the vertical scale stays 1.
                ratio = ScreenUtils.getScreenWidth().toFloat() / it.intrinsicWidth.toFloat()
                fl_content.background = it
            }

            //所有关联品种的位置
            data.correlations?.forEachIndexed { index, quoteIndustryChainBean ->
                val itemView =
                    if (index == views.size) QuoteIndustryChainItemView(context) else views[index]

                // Views are reused by index and a new one is made only when index reaches
                // views.size, so views grows one at a time and shares indices with mCategories; an
                // item is marked when its product matches the current category.
                CategorySQLiteHelper.getMainCategoryByProductId(quoteIndustryChainBean.product)
                    .apply {
                        mCategories.add(this)
                        itemView.setData(this, this.productID == category?.productID)
                        if (!views.contains(itemView)) {
                            views.add(itemView)
                        }

                        //重置ScaleX和ScaleY
                        quoteIndustryChainBean.scaleX = ratio
                        quoteIndustryChainBean.scaleY = 1F
                        itemView.setViewPosition(quoteIndustryChainBean)

                        //最后添加到页面上
                        fl_content.addView(itemView)
                    }
            }

        }
        QuoteProvider.getInstance().register(this, mCategories, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_industry_chain
    }

    override fun onNewQuote(quote: Quote?) {
        mActivity?.runOnUiThread {
            // Switches to the UI thread before touching views; a quote updates every category
            // whose inst matches, along with the view at the same index.
            mCategories.forEachIndexed { index, category ->
                if (quote?.inst == category.inst) {
                    category.quote = quote
                    if (views.isNotEmpty()) {
                        views[index].onNewQuote(category)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        QuoteProvider.getInstance().unregister(this, mCategories)
        mCategories.clear()
        views.clear()
    }
}
