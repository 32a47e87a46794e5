/*
 * Shows the strategy screen routed at /quant/home: a pager of recommended strategies above a paged
 * strategy list filtered by product, system, fund and type. onCreate reads a status string from
 * client config, injects showQuantIndex, then sends the group, type and tips requests. The type
 * response chains the recommendation requests and the first list load, switching the type filter
 * to the quant strategy tag when showQuantIndex is set. Later pages load when the outer scroll
 * view reaches its bottom, and each row's one-year profit history is fetched on demand for new
 * pages and for rows visible when the list stops scrolling. listGeneration and loadingMore keep
 * stale or overlapping page responses away from the list.
 */
package com.zenvora.qzx.index

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.os.bundleOf

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.base.listener.PageSwitchListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.Filter
import com.zenvora.qzx.model.GroupBean
import com.zenvora.qzx.model.RecommandStrategyDetail
import com.zenvora.qzx.model.StrategyDetailList
import com.zenvora.qzx.ui.adapter.PagerAdapter
import com.zenvora.qzx.ui.indicator.RectangleIndicator
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_index_list2.*

@Route(path = "/quant/home")
class QuantifyIndexListActivity : BaseActivity() {


    // Set by ARouter.inject from the intent extra of the same name; inject runs before loadData,
    // so the type and group callbacks read the injected value.
    @Autowired(name = "showQuantIndex", desc = "策略类型是否切换到指标策略")
    @JvmField
    var showQuantIndex: Boolean = false

    private val mAdapter by lazy { QuantifyIndexListAdapter() }

    // Strategy group value from client config key qzxStrategyGroups, empty when the config or key
    // is missing; passed as the status argument of both list requests.
    private var status = ""
    // Start index of the last loaded page. loadListData resets it to 0 and each successful
    // loadMoreListData response advances it by HttpService.DEFAULT_PAGE_SIZE.
    private var offSet = 0

    // Bumped by loadListData so responses for an earlier list are ignored.
    private var listGeneration = 0

    // True while a next-page request is running.
    private var loadingMore = false

    // Built on the first grid open with whatever groupData holds then, and reused on later opens.
    private var gridDialog: GridIndexFilterDialog? = null

    // Last filter used for a first-page load; the retry button and next-page loads reuse it.
    private var mFilter: Filter = Filter()

    private var loadService: LoadService<Any>? = null

    // Filter groups from getGroupData, null until that response arrives; handed to the filter bar
    // and to the grid dialog.
    private var groupData: Map<String, ArrayList<GroupBean>>? = null

    private val fragments by lazy { ArrayList<RecommandIndexFragment>() }

    private val mIndicator by lazy { RectangleIndicator(this) }

    private val linearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }


    // Rows indexed by adapter position; the profit queries index into it, so callers clear it
    // before a fresh loadListData to keep positions aligned.
    private val mListData by lazy { arrayListOf<StrategyDetailList>() }

    companion object {
        /**
         * Row cap for the single-argument queryOnePageProfit overload.
         */
        const val QUERY_PROFIT_COUNT = 4
    }

    // Order matters: status is read before any list request, and inject runs before loadData so
    // showQuantIndex is set when the type and group responses use it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_index_list2)
        val config = DataManager.getClientConfig()
        status = config?.optString("qzxStrategyGroups") ?: ""
        ARouter.getInstance().inject(this)
        loadData()
        initView()
    }

    // Wires LoadSir, the pager indicator, the list and all scroll, click and filter listeners.
    private fun initView() {
        loadService = LoadSir.getDefault().register(refresh_view)
        // Retry reloads the first page with the last filter.
        tv_error.setOnClickListener {
            loadListData(mFilter)
        }
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        mIndicator.layoutParams = lp
        fl_indicator.addView(mIndicator)
        rcv_view.layoutManager = linearLayoutManager
        rcv_view.adapter = mAdapter
        // With nested scrolling off the outer scroll_layout does the scrolling, so paging is
        // driven by its bottom check below.
        rcv_view.isNestedScrollingEnabled = false

        rcv_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, fetch profit for visible rows that still lack it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    queryProfit()
                }
            }
        })
        scroll_layout.setOnScrollChangeListener { view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            toolbar.showElseGone { scrollY > ConvertUtils.dp2px(45f) }
            // Bottom means scrollY equals content height minus viewport, e.g. 3000 px of content
            // in a 2000 px view gives 1000; loadingMore stops repeated calls at that position.
            val child = view.getChildAt(0)
            val childHeight = child.measuredHeight
            // scrolled to the bottom: load the next page
            if (scrollY == childHeight - view.measuredHeight) {
                loadMoreListData(mFilter)
            }
        }
        iv_back.setOnClickListener {
            finish()
        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The boolean opens the grid dialog; otherwise cached rows are cleared and the chosen
        // filter reloads from the first page.
        filter_view.setOnClickListener filter@{ filter, boolean ->
            if (boolean) {
                showGridFilter(filter)
            } else {
                mListData.clear()
                loadListData(filter)
            }
        }
    }

    private fun showGridFilter(filter: Filter) {
        if (gridDialog == null) {
            gridDialog = GridIndexFilterDialog(this, groupData)
        }
        gridDialog?.setFilterPosition(filter)
        gridDialog?.show()
        // The listener is set on each open; the dialog's choice is copied back to the filter bar
        // before the list reloads.
        gridDialog?.setOnClickListener {
            filter_view.setFilterPosition(it)
            mListData.clear()
            loadListData(it)
        }
    }

    // Sends the three independent startup requests; the list itself is first loaded from
    // queryGroupTypeData's callback.
    private fun loadData() {
        showProgress()
        mListData.clear()
        loadGroupData()
        queryGroupTypeData()
        loadTips()
    }

    private fun queryGroupTypeData() {
        RetrofitManager.model
                .getGroupData2()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val info = it.info
                    val mFundList = info["mgr-strategy-label-funds-group"]
                    if (mFundList != null) {
                        DataManager.setFundList(mFundList)
                    }
                    val mTypeList = info["mgr-strategy-label-type-group"]
                    // tag stays empty when no type name matches the quant strategy string, and
                    // that empty value then becomes the type filter.
                    var tag = ""
                    if (mTypeList != null) {
                        DataManager.setTypeList(mTypeList)
                        // the last matching type decides the tag
                        mTypeList.forEach {
                            if (it.name == getString(R.string.quant_strategy)) {
                                tag = it.tag ?: ""
                            }
                        }
                    }
                    // Recommendations are requested only after the type groups arrive, chained
                    // through getRecommandStrategy and getMultStrategyDetail.
                    getRecommandStrategy()
                    // Only with showQuantIndex does the first load filter by the quant type;
                    // otherwise mFilter keeps its defaults.
                    if (showQuantIndex) {
                        mFilter.type = tag
                    }
                    loadListData(mFilter)
                }
    }

    private fun getRecommandStrategy() {
        RetrofitManager.model
                .getRecommandStrategy()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val strategyInfo = it.info.data.recommend
                    // recommend may be null, in which case a null id array is passed on.
                    val strategyIds = strategyInfo?.toTypedArray()
                    getMultStrategyDetail(strategyIds)
                }
    }

    private fun getMultStrategyDetail(strategyIds: Array<Int>?) {
        RetrofitManager.model
                .getMulitStrategyDetail(strategyIds)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    setRecommandData(it.info)
                }
    }

    // Builds one fragment per detail, each getting the detail under the key "data", and gives all
    // of fragments to a new PagerAdapter; the indicator takes its page count from data.size and
    // starts at page 0.
    private fun setRecommandData(data: List<RecommandStrategyDetail>) {
        for (detail in data) {
            val strategyIndexFragment = RecommandIndexFragment()
            strategyIndexFragment.arguments = bundleOf("data" to detail)
            fragments.add(strategyIndexFragment)
        }
        val pagerAdapter = PagerAdapter(supportFragmentManager)
        pagerAdapter.mFragments.addAll(fragments)
        view_pager?.apply {
            adapter = pagerAdapter
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1
            currentItem = 0
            addOnPageChangeListener(object : PageSwitchListener {
                override fun onPageSelected(position: Int) {
                    mIndicator.onPageChanged(data.size, position)
                }
            })
        }
        mIndicator.onPageChanged(data.size, 0)
    }

    private fun loadTips() {
        RetrofitManager.model
                .getIndexTips()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val data = it.info.data
                    DataManager.setTipsList(data)
                    if (data != null) {
                        // Tip text for the index-strategy key, empty when missing; the leading
                        // space reserves a slot for the quote icon.
                        val value = data[getString(R.string.index_strategy)] ?: ""
                        val mStr = SpannableStringBuilder(" $value")
                        val mImageSpan = ImageSpan(this, R.drawable.ic_index_quote, ImageSpan.ALIGN_BASELINE)
                        // The span covers index 0 to 1, replacing that leading space with the icon
                        // drawn on the text baseline.
                        mStr.setSpan(mImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tv_index_des.text = mStr
                    }

                }
    }

    // Restarts the list at offset 0: stores the filter, bumps listGeneration so any pending
    // first-page or next-page response is dropped, clears loadingMore so paging can start again,
    // and resets the no-more-data state. On error the list and empty views hide and tv_error
    // offers a retry; on success the rows replace the adapter data and their profit is fetched.
    private fun loadListData(filter: Filter) {
        mFilter = filter
        offSet = 0
        listGeneration++
        val generation = listGeneration
        loadingMore = false
        tv_no_data.gone()
        refresh_view.resetNoMoreData()
        RetrofitManager.model
                .getStrategyList(filter.product, filter.system, filter.fund, filter.type, status, 0)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    hideProgress()
                    refresh_view.gone()
                    tv_empty.gone()
                    tv_error.show()

                }) {
                    // Drops a response from an older generation, e.g. when the filter changed
                    // while this request was pending.
                    if (generation != listGeneration) return@subscribeBy
                    hideProgress()
                    loadService?.showSuccess()
                    val data = it.info.list
                    mListData.addAll(data)
                    if (data.isNullOrEmpty()) {
                        tv_empty.show()
                        refresh_view.gone()
                    } else {
                        tv_empty.gone()
                        refresh_view.show()
                        // Fewer than HttpService.DEFAULT_PAGE_SIZE rows means this is the last
                        // page. It is the page step used by loadMoreListData.
                        if (data.size < HttpService.DEFAULT_PAGE_SIZE) {
                            tv_no_data.show()
                            refresh_view.finishLoadmoreWithNoMoreData()
                        }
                        // With offSet just reset to 0 this covers positions 0 until data.size,
                        // e.g. 0..9 for a full page of ten.
                        queryOnePageProfit(offSet, offSet + data.size)
                        mAdapter.setNewData(data)
                    }
                    tv_error.gone()
                    refresh_view.finishRefresh()
                }

    }

    // Requests the page after offSet, one at a time: loadingMore blocks repeated bottom hits until
    // a response or error returns, and the captured generation lets loadListData invalidate the
    // request. offSet advances only on success, so a failed page is requested again with the same
    // offset.
    private fun loadMoreListData(filter: Filter) {
        if (loadingMore) return
        loadingMore = true
        val generation = listGeneration
        // Advances after the response, so the third page is requested with offset 20.
        val nextOffset = offSet + HttpService.DEFAULT_PAGE_SIZE
        RetrofitManager.model
                .getStrategyList(filter.product, filter.system, filter.fund, filter.type, status, nextOffset)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    if (generation == listGeneration) {
                        // Only the current generation clears the flag; a newer loadListData has
                        // already reset it.
                        loadingMore = false
                    }
                }) {
                    if (generation != listGeneration) return@subscribeBy
                    loadingMore = false
                    offSet = nextOffset
                    loadService?.showSuccess()
                    val data = it.info.list
                    // Taken before appending so the new rows' positions match their adapter
                    // positions.
                    val start = mListData.size
                    mListData.addAll(data)
                    // An empty page marks the end of the list and adds nothing to the adapter.
                    if (data.isNullOrEmpty()) {
                        tv_no_data.show()
                        refresh_view.finishLoadmoreWithNoMoreData()
                    } else {
                        mAdapter.addData(data)
                        refresh_view.finishLoadmore()
                    }
                    // New rows occupy start until start + size, e.g. 10..19.
                    queryOnePageProfit(start, start + data.size)
                }
    }

    // Checks at most QUERY_PROFIT_COUNT rows from position 0, e.g. size 10 checks 0..3 and size 2
    // checks 0..1, skipping rows that already have history.
    private fun queryOnePageProfit(size: Int) {
        val count = if (size > QUERY_PROFIT_COUNT) QUERY_PROFIT_COUNT else size
        for (index in 0 until count) {
            if (mListData[index].profitHistory == null) {
                loadHistoryProfit(mListData[index], index)
            }
        }
    }


    // end is exclusive, so an empty page asks for nothing; rows whose profitHistory is set are
    // skipped.
    private fun queryOnePageProfit(start: Int, end: Int) {
        for (index in start until end) {
            if (mListData[index].profitHistory == null) {
                loadHistoryProfit(mListData[index], index)
            }
        }
    }

    private fun queryProfit() {
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        val last = linearLayoutManager.findLastVisibleItemPosition()

        // Positions are -1 when nothing is laid out; a last position of 0 is also skipped, leaving
        // a lone row 0 to the page queries.
        if (first < 0 || last <= 0) return

        for (index in first..last) {
            if (mListData[index].profitHistory == null) {
                loadHistoryProfit(mListData[index], index)
            }
        }
    }


    // Requests one year of profit history, sending an empty id when the row has none, then stores
    // it on the row object and redraws that position.
    private fun loadHistoryProfit(strategyDetail: StrategyDetailList, position: Int) {
        RetrofitManager.model
                .getProfitHistory(strategyDetail.id ?: "", "1Y")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    strategyDetail.profitHistory = it.info.list
                    mAdapter.notifyItemChanged(position)
                }
    }

    // Stores the groups for the grid dialog and fills the filter bar, passing showQuantIndex
    // along.
    private fun loadGroupData() {
        RetrofitManager.model
                .getGroupData()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    val info = it.info
                    groupData = info
                    filter_view.setData(info, showQuantIndex)
                }
    }
}
