/*
 * Shows one paged list of NewsBean items, chosen at launch by the isHistoryReport flag. When the
 * flag is true, the screen uses the report adapter and one type string; when it is false, it uses
 * the selection adapter and another. onCreate injects the flag, picks the type, adapter and title,
 * wires the views and fetches the first page. loadData replaces the list, and loadMoreData appends
 * pages fetched from lastTime. Both mark items as read before showing them, and the audio player
 * and video manager are paused with the screen and released on destroy.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.ui.view.TimeItemDecoration
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.activity_history_report.*

/**
 *  历史研报和历史选股
 */
@Route(path = "/treasure/report")
class HistoryResearchReportActivity : BaseActivity() {
    private var loadService: LoadService<Any>? = null
    // Paging cursor: the publishTime of the last item received, or 0 when that item has no body.
    private var lastTime = 0L
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    // Holds either mReportAdapter or mSearchAdapter, set once in onCreate; every load writes
    // through this reference.
    private var currentAdapter: BaseQuickAdapter<NewsBean,BaseViewHolder>? = null

    @Autowired(name = "isHistoryReport", desc = "是否是历史研报")
    @JvmField
    var isHistoryReport: Boolean = true

    private val mReportAdapter: HistorySearchReportAdapter by lazy {
        HistorySearchReportAdapter()
    }
    private val mSearchAdapter:StrictSelectedAdapter by lazy {
        StrictSelectedAdapter()
    }

    private val newsReadedData = DataManager.newsReadedData
    private var type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_report)
        // Injection must run before the branch below, otherwise isHistoryReport keeps its default
        // true and the report list is always shown.
        ARouter.getInstance().inject(this)
        listItemAudioPlayer = ListItemAudioPlayer()
        if (isHistoryReport) {
            type = "qzx-research-report"
            tv_title.text = "历史研报"
            mReportAdapter.setListItemAudioPlayer(listItemAudioPlayer)
            mReportAdapter.setHistoryReport(true)
            currentAdapter = mReportAdapter
        } else {
            type = "qzx-treasure-strict-selection"
            tv_title.text = "历史定向追踪"
            mSearchAdapter.setListItemAudioPlayer(listItemAudioPlayer)
            currentAdapter = mSearchAdapter
        }
        rcv_view.addItemDecoration(TimeItemDecoration(this))
        initView()
        loadData()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The callback runs on retry from the error or empty layout: it shows the loading state
        // and refetches the first page.
        loadService = LoadSir.getDefault().register(refresh_view) {
            loadService?.showLoading()
            loadData()
        }

        rcv_view.layoutManager = LinearLayoutManager(this)
        rcv_view.adapter = currentAdapter
        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // A refresh starts paging over, so the no-more-data state left by loadMoreData is
                // cleared first.
                refresh_view.resetNoMoreData()
                loadData()
            }
        })
    }

    private fun loadData() {
        RetrofitManager.model.getInfos(type)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = {
                    loadService?.showError()
                    refresh_view.finishRefresh()
                },
                onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    setReadedInfo(list)
                    if (list.isNullOrEmpty()) {
                        // An empty first page keeps the adapter's old items and lastTime
                        // unchanged; only the empty layout appears.
                        loadService?.showEmpty()
                    } else {
                        // For example, if the last item was published at 1000, the next load-more
                        // request sends 1000 as lastTime.
                        lastTime = list.last().body?.publishTime ?: 0L
                        currentAdapter?.setNewData(list)
                    }
                    refresh_view.finishRefresh()
                }
            )
    }

    private fun loadMoreData() {
        RetrofitManager.model.getInfoNews(type, lastTime)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = { refresh_view.finishLoadmore() },
                onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    setReadedInfo(list)
                    if (list.isEmpty()) {
                        // An empty page stops further load-more calls until a pull-to-refresh
                        // resets the state.
                        refresh_view.finishLoadmoreWithNoMoreData()
                    } else {
                        lastTime = list.last().body?.publishTime ?: 0L
                        // Appends to the current list rather than replacing it, so items from
                        // earlier pages stay visible.
                        currentAdapter?.addData(list)
                        refresh_view.finishLoadmore()
                    }
                }
            )
    }

    private fun setReadedInfo(list: ArrayList<NewsBean>) {
        list.forEach {
            val body = it.body
            // The lookup key is the id followed directly by publishTime with no separator, so id
            // 12 and time 345 give "12345". Items with a null body are left untouched.
            it.body?.hasRead = newsReadedData.contains("${body?.id}${body?.publishTime}")
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops list audio and video when the screen leaves the foreground, so nothing keeps
        // playing behind another screen.
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the shared audio player and all videos once the activity ends.
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }


}
