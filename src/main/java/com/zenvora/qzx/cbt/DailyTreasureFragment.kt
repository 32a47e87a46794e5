/*
 * Shows a paged list of news items for one tag, topped by a header with an update time, a
 * special-category view and a grid of treasure maps that collapses to eight cells plus a toggle.
 * setData must run before initView for the grid to show anything, since handleIntentData builds it
 * from allTreasureMapData. loadNewData fetches the first page and stores the last item's
 * publishTime in lastTime, which loadMoreData then sends as its paging cursor. onNewQuote writes
 * quotes into the shared Category objects and refreshes the matching special-category entries and
 * grid rows.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.utils.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.adapter.TreasureMapWithoutLevelAdapter
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragmnet_daily_treasure.*
import kotlinx.android.synthetic.main.layout_daily_treasure_header.view.*

class DailyTreasureFragment : BaseFragment() {
    companion object {
        /**
         * Cells shown while the grid is collapsed; only lists longer than this get a toggle cell.
         */
        const val GRID_SIZE = 8
    }

    private var mRcvViewCategory: RecyclerView? = null
    private var mCategory: ArrayList<Category>? = null
    private var specialCategory: ArrayList<Category>? = null
    private var mTvUpdateTime: TextView? = null
    private var loadService: LoadService<Any>? = null
    // Paging cursor: publishTime of the last loaded item, or 0 when that item has no body.
    private var lastTime = 0L
    private var mSpecialCategory: SpecialCategoryView? = null
    private val mAdapter: StrictSelectedAdapter by lazy {
        StrictSelectedAdapter()
    }
    private val treasureMapAdapter by lazy { TreasureMapWithoutLevelAdapter() }
    // Read markers, checked with contains against a key of id followed by publishTime.
    private val newsReadedData = DataManager.getNewsReadedData()
    private var tags = "全部"
    // Every non-null map from setData, plus a trailing null toggle once handleIntentData finds
    // more than GRID_SIZE maps.
    private val allTreasureMapData by lazy { arrayListOf<TreasureMap?>() }
    // The collapsed view: the first GRID_SIZE maps plus the null toggle, or a copy of all maps
    // when there are few.
    private val subTreasureMapData by lazy { arrayListOf<TreasureMap?>() }
    // True while the collapsed list is shown, so the next toggle click switches to the full list.
    private var isMore = true
    private var updateTime = ""

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_daily_treasure
    }

    override fun initView() {
        tags = arguments?.getString("data") ?: "全部"

        // Must come before initHeaderView, which configures mRcvViewCategory; until
        // createHeaderView assigns it, that setup is skipped.
        val headView = createHeaderView()
        initHeaderView()
        // Reloading shows the loading state and fetches the first page again.
        loadService = LoadSir.getDefault().register<Any>(refresh_view, object : Callback.OnReloadListener {
            override fun onReload(view: View?) {
                loadService?.showLoading()
                lazyload()
            }

        })
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter

        mAdapter.setHeaderView(headView)
        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Re-enables load-more after an earlier page ended the list.
                refresh_view.resetNoMoreData()
                loadNewData()
            }
        })
        handleIntentData()
    }

    private fun initHeaderView() {
        mRcvViewCategory?.apply {
            layoutManager = GridLayoutManager(mActivity, 3)
            adapter = treasureMapAdapter
            isNestedScrollingEnabled = false
        }
        treasureMapAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // A null item is the toggle cell: it swaps between the full and collapsed lists and
            // flips isMore.
            if (item == null) {
                if (isMore) {
                    treasureMapAdapter.setNewData(allTreasureMapData)
                } else {
                    treasureMapAdapter.setNewData(subTreasureMapData)
                }
                treasureMapAdapter.showMore()
                isMore = !isMore
            } else {
                if (item is TreasureMap) {
                    // A second click on the same view within 1500 ms is ignored.
                    if (AntiShakeUtils.isInvalidClick(view, 1500)) {
                        return@setOnItemClickListener
                    }
                    UserActivityService.uploadCategory(this@DailyTreasureFragment, "treasure-map-detail", item.category?.instNm.orEmpty())
                    ARouter.getInstance()
                            .build("/treasure/result")
                            .withSerializable("category", item.category)
                            .navigation()
                }
            }
        }
    }

    private fun handleIntentData() {
        // Categories are collected in map order, skipping null maps and null categories.
        mCategory = getTreasureMapCategories(allTreasureMapData)
        subTreasureMapData.clear()
        // Example: 10 maps give a collapsed list of maps 0 to 7 plus null (9 cells) and a full
        // list of 11 cells; with 8 or fewer there is no toggle.
        if (allTreasureMapData.size > GRID_SIZE) {
            for (i in 0 until GRID_SIZE) {
                subTreasureMapData.add(allTreasureMapData[i])
            }
            // a trailing null item serves as the expand/collapse toggle
            subTreasureMapData.add(null)
            allTreasureMapData.add(null)
        } else {
            subTreasureMapData.replace(allTreasureMapData)
        }

        treasureMapAdapter.setNewData(subTreasureMapData)

        mTvUpdateTime?.apply {
            text = updateTime
        }
        mSpecialCategory?.apply {
            setData(specialCategory)
        }
    }

    // Pushes specialCategory to its view again each time the fragment becomes visible.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mSpecialCategory?.apply {
                setData(specialCategory)
            }
        }
    }

    override fun lazyload() {
        loadNewData()
    }

    private fun getTreasureMapCategories(treasureMaps: ArrayList<TreasureMap?>?): ArrayList<Category> {
        val arrayList = arrayListOf<Category>()
        treasureMaps?.forEach { it?.let { it1 -> it1.category?.let { it2 -> arrayList.add(it2) } } }
        return arrayList
    }

    private fun loadNewData() {
        // The "全部" tag is sent as an empty tag; any other tag is sent unchanged.
        val tag = if (tags == "全部") "" else tags
        RetrofitManager.model.getInfos("qzx-daily-treasure", "", tag)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    loadService?.showSuccess()
                    refresh_view.finishRefresh()
                    refresh_view.finishLoadmoreWithNoMoreData()
                }, onNext = {
                    loadService?.showSuccess()
                    val tempData = it.info.list
                    setReadedInfo(tempData)
                    if (tempData.isNullOrEmpty()) {
                        // An empty first page shows the empty layout and blocks load-more;
                        // lastTime keeps its old value.
                        mAdapter.setEmptyView(R.layout.layout_empty, null)
                        refresh_view.finishLoadmoreWithNoMoreData()
                    } else {
                        // Sets the cursor that the next loadMoreData call sends.
                        lastTime = tempData.last().body?.publishTime ?: 0L
                    }
                    mAdapter.setNewData(tempData)
                    refresh_view.finishRefresh()
                })
    }

    private fun loadMoreData() {
        val tag = if (tags == "全部") "" else tags
        // Asks for items after lastTime; unlike loadNewData, an error only ends this load-more and
        // leaves paging enabled.
        RetrofitManager.model.getInfoNews("qzx-daily-treasure", lastTime, "", tag).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    refresh_view.finishLoadmore()
                }, onNext = {
                    loadService?.showSuccess()

                    val tempData = it.info.list
                    setReadedInfo(tempData)
                    if (tempData.isEmpty()) {
                        // An empty page ends paging; a non-empty page is appended and moves the
                        // cursor forward.
                        refresh_view.finishLoadmoreWithNoMoreData()
                    } else {
                        lastTime = tempData.last().body?.publishTime ?: 0L
                        mAdapter.addData(tempData)
                        refresh_view.finishLoadmore()
                    }
                })
    }

    private fun setReadedInfo(list: ArrayList<NewsBean>) {
        list.forEach {
            val body = it.body
            // The key joins id and publishTime as text, e.g. id 42 and publishTime 1000 give
            // "421000".
            it.body?.hasRead = newsReadedData.contains("${body?.id}${body?.publishTime}")
        }
    }

    private fun createHeaderView(): View {
        // Inflated without a parent; the views are kept in fields for initHeaderView,
        // handleIntentData and onNewQuote.
        val view = View.inflate(mActivity, R.layout.layout_daily_treasure_header, null)
        mTvUpdateTime = view.tv_update_time
        mRcvViewCategory = view.rcv_view_category
        mSpecialCategory = view.view_special_category
        return view
    }

    // Matches on inst; a null quote matches categories whose inst is null. Each matching special
    // category is updated and also forwarded to the special-category view.
    fun onNewQuote(quote: Quote?) {
        specialCategory?.forEach {
            if (it.inst == quote?.inst) {
                it.quote = quote
                mSpecialCategory?.apply {
                    onNewQuote(quote)
                }
            }
        }

        // Each category whose inst matches gets the quote. Payload
        // TreasureMapWithoutLevelAdapter.RISE_FALL_PAYLOAD requests a partial rebind of that row on
        // the UI thread.
        mCategory?.forEachIndexed { index, category ->
            if (category.inst == quote?.inst) {
                category.quote = quote
                mActivity.runOnUiThread {
                    mRcvViewCategory?.adapter?.notifyItemChanged(index, TreasureMapWithoutLevelAdapter.RISE_FALL_PAYLOAD)
                }
            }
        }
    }

    // Appends rather than replaces, so repeated calls add to the maps already held; null maps are
    // dropped.
    fun setData(specialCategory: ArrayList<Category>, treasureMaps: ArrayList<TreasureMap?>, updateTime: String) {
        this.specialCategory = specialCategory
        this.updateTime = updateTime
        treasureMaps.forEach {      //去除为空值
            if (it != null) {
                allTreasureMapData.add(it)
            }
        }
    }

}
