/*
 * Hosts two child tabs in the quote detail screen, one for contracts of the same product and one
 * for the industry chain, and swaps them inside fl_content through FragmentShowHelper. On lazy
 * load it fetches the correlation response and caches its data object in chainMappingData. It then
 * finds the current category's chain entry, parses it with Gson and loads its background image
 * with Glide before publishing the result to mIndustryChainData. A category change sets needReload
 * and goes back to the first tab. The next time the fragment becomes visible, both children are
 * refreshed and the chain entry is recomputed, from the cache or from a new fetch.
 */
package com.zenvora.qzx.quote

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.QuoteIndustryChainGroupBean
import com.zenvora.qzx.ui.activity.QuoteDetailActivity
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_quote_relevance.*
import org.json.JSONObject

class QuoteRelevanceFragment : BaseFragment() {
    private var industryChainFragment: IndustryChainFragment? = null // 产业链Fragment
    private var similarCategoryFragment: SimilarCategoryFragment? = null // 相似品种合约Fragment
    /**
     * Created in initView for the fl_content container; until then the safe calls in showFragment
     * do nothing.
     */
    private var showHelper: FragmentShowHelper? = null
    private var category: Category? = null
    /**
     * Index order must match the positions handled in showFragment: 0 is the same-product list and
     * 1 is the chain.
     */
    private val titles by lazy { arrayOf("同品种合约", "产业链") }
    /**
     * Null means the correlation response has not arrived yet, so setUserVisibleHint refetches
     * instead of only looking up again.
     */
    private var chainMappingData: JSONObject? = null // 产业链映射数据

    private val gson by lazy { Gson() }
    /**
     * Set only after the background image has loaded and only if the category did not change
     * meanwhile; null means there is no chain for the product or it is still loading.
     */
    private var mIndustryChainData: QuoteIndustryChainGroupBean? = null

    /**
     * Set by refreshData and consumed once by setUserVisibleHint.
     */
    private var needReload = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_relevance
    }

    override fun initView() {
        // The cast assumes the host is QuoteDetailActivity and throws otherwise.
        category = (mActivity as QuoteDetailActivity).category
        initTabs()
        showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)
        showFragment(0)
    }

    // 品种切换刷新数据
    override fun refreshData(data: Any?) {
        needReload = true
        category = data as Category
        // Safe call because the tab view may not exist yet when a category change arrives before
        // the view is created.
        segment_tab?.currentTab = 0
        showFragment(0)
    }

    override fun lazyload() {
        loadData()
    }

    // **************************** 模规请求 ****************************
    private fun loadData() {
        RetrofitManager.model.getQzxCorrelations()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    // The data object is kept so that later category switches can use it without
                    // another request.
                    chainMappingData = it.optJSONObject("info").optJSONObject("data")
                    getCategoryInduestyChain()
                }
    }

    // 获取品种关系映射(产业链)
    private fun getCategoryInduestyChain() {
        chainMappingData?.run {
            //获取当前品种
            val chainData = optJSONObject(optJSONObject("mapping").optString(category?.productID))
            if (chainData != null) {
                val industryChain = gson.fromJson<QuoteIndustryChainGroupBean>(
                        chainData.toString(), QuoteIndustryChainGroupBean::class.java)
                setData(industryChain)
            } else {
                // The product has no chain, so the chain tab gets null the next time it is shown.
                mIndustryChainData = null
            }
        }
    }

    private fun setData(data: QuoteIndustryChainGroupBean) {
        // Cleared first so that a previous category's chain is not shown while the new image
        // loads.
        mIndustryChainData = null
        // The product is captured at request time so that the callback can detect a category
        // switch.
        val productID = category?.productID
        Glide.with(context)
                .load(data.bgImg)
                .apply(RequestOptions().encodeQuality(40))
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        data.drawable = resource
                        // If the user switched category while the image was loading, the loaded
                        // chain is dropped.
                        if (productID == category?.productID) mIndustryChainData = data
                    }
                })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a visible fragment with a pending category change reloads; other visibility changes
        // are ignored.
        if (isVisibleToUser && needReload) {
            similarCategoryFragment?.refreshData(category)
            industryChainFragment?.refreshData(category)
            if (chainMappingData == null) {
                loadData()
            } else {
                getCategoryInduestyChain()
            }
            // Reset so that later visibility toggles do not refresh again.
            needReload = false
        }
    }

    private fun initTabs() {
        segment_tab.setTabData(titles)
        segment_tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showFragment(position)
            }

            // Reselecting the current tab does nothing.
            override fun onTabReselect(position: Int) {

            }
        })

    }

    private fun showFragment(position: Int) {
        // Children are created on first use and then reused; positions other than 0 and 1 are
        // ignored.
        when (position) {
            0 -> {  //同品种合约
                if (similarCategoryFragment == null) {
                    similarCategoryFragment = SimilarCategoryFragment()
                }
                showHelper?.showFragment(similarCategoryFragment!!)
            }
            1 -> {  //产业链
                if (industryChainFragment == null) {
                    industryChainFragment = IndustryChainFragment()
                }
                // The chain data current at selection time is pushed here, possibly null; data
                // that arrives later reaches the chain fragment only on the next selection of this
                // tab.
                industryChainFragment?.setData(mIndustryChainData)
                showHelper?.showFragment(industryChainFragment!!)
            }
        }
    }
}
