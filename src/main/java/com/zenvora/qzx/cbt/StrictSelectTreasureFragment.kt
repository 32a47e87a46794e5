/*
 * Builds a list screen: a header holding a report list and two navigation links, a main list of
 * selection items and a fixed footer, all filled from one network response. initView wires the
 * views, adapters and audio players, while the first load happens in lazyload, with
 * pull-to-refresh and the LoadSir retry calling the same loadNewData. Both adapters get their own
 * ListItemAudioPlayer. The players and the shared GSYVideoManager are paused on pause and released
 * on destroy. Read state of items is matched against data read once from DataManager.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_strict_select_treasure.*

class StrictSelectTreasureFragment : BaseFragment() {
    private var loadService: LoadService<Any>? = null

    private var mTvHistoryReport: TextView? = null

    private var mTvMore: TextView? = null
    private var  mAudioPlayer: ListItemAudioPlayer? = null
    private var mRcvReport: RecyclerView? = null
    private var reportAudioPlayer: ListItemAudioPlayer? = null



    private val mAdapter by lazy {
        StrictSelectedAdapter()
    }

    private val mReportAdapter by lazy {
        HistorySearchReportAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_strict_select_treasure
    }

    // Read once when the fragment is built, so items marked read after that are only seen by a new
    // fragment instance.
    private val newsReadedData = DataManager.getNewsReadedData()

    override fun initView() {
        // Must run before initHeaderView, since it assigns mRcvReport, mTvHistoryReport and
        // mTvMore; otherwise their safe calls would all be skipped.
        val headerView = createHeaderView()
        initHeaderView()
        // The retry callback shows the loading state and then repeats the same request as the
        // first load.
        loadService = LoadSir.getDefault().register(refresh_view) {
            loadService?.showLoading()
            loadNewData()
        }
        with(rcv_view) {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
            // The adapter is a lazy field that outlives a recreated view, so the header and footer
            // are added only while none exist, keeping them from piling up on repeat calls.
            if (mAdapter.headerLayoutCount === 0) {
                mAdapter.addHeaderView(headerView)
            }
            if (mAdapter.footerLayoutCount === 0) {
                mAdapter.addFooterView(createFootView())
            }
        }


        // Any earlier player is released before a new one replaces it, so a second initView does
        // not leave the old one holding resources.
        mAudioPlayer?.release()
        mAudioPlayer = ListItemAudioPlayer()
        mAdapter.setListItemAudioPlayer(mAudioPlayer)

        refresh_view.setOnRefreshListener {
            refresh_view.resetNoMoreData()
            loadNewData()
        }


    }


    /**
     * 底部view
     */
    private fun createFootView(): View {
        return View.inflate(mActivity, R.layout.layout_strict_selected_footer, null)
    }

    private fun initHeaderView() {
        mRcvReport?.apply {
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            adapter=mReportAdapter
        }
        reportAudioPlayer?.release()
        reportAudioPlayer = ListItemAudioPlayer()
        mReportAdapter.setListItemAudioPlayer(reportAudioPlayer)
        // Both links open the same route and differ only in the isHistoryReport flag: true for the
        // history link, false for the more link.
        mReportAdapter.setHistoryReport(false)
        mTvHistoryReport?.apply {
            setOnClickListener {
                ARouter.getInstance().build("/treasure/report")
                    .withBoolean("isHistoryReport", true)
                    .navigation()

            }
        }

        mTvMore?.apply {
            setOnClickListener {
                ARouter.getInstance().build("/treasure/report")
                    .withBoolean("isHistoryReport", false)
                    .navigation()

            }
        }

    }


    // The first load is deferred to here rather than initView.
    override fun lazyload() {
        loadNewData()
    }

    private fun loadNewData() {
        // Bound to ON_DESTROY, and refresh_view is null-checked since the view can be gone first. The
        // whole list comes in one response, so load-more is closed after each success.
        RetrofitManager.model.getStrictSelect()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            loadService?.showError()
                        },
                        onNext = {
                            loadService?.showSuccess()
                            val treasureStrictSelection = it.info.treasureStrictSelection
                            val researchReport = it.info.researchReport
                            mReportAdapter.setNewData(researchReport)
                            mAdapter.setNewData(treasureStrictSelection)
                            setReadedInfo(treasureStrictSelection)
                            refresh_view?.finishLoadmoreWithNoMoreData()
                            refresh_view?.finishRefresh()
                        }
                )
    }

    // The read key joins the id's string form with publishTime, so id 42 with publishTime "x"
    // looks up "42x". Nothing is set for an item whose body is null, and a null list is skipped.
    private fun setReadedInfo(list: ArrayList<NewsBean>?) {
        list?.forEach {bean->
            bean.body?.hasRead=newsReadedData.contains(bean.body?.id.toString()+bean.body?.publishTime)
        }
    }

    /**
     * 头部view
     */
    private fun createHeaderView(): View {
        val view = View.inflate(mActivity, R.layout.layout_strict_selected_treasure_header, null)
        mRcvReport = view.findViewById(R.id.rcv_view_report)
        mTvHistoryReport = view.findViewById(R.id.tv_history_report)
        mTvMore = view.findViewById(R.id.tv_more)
        return view
    }

    // Does the same pausing as onPause, so either path stops both audio players and the shared
    // video playback.
    override fun doOnPause() {
        reportAudioPlayer?.pause()

        mAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }



    override fun onPause() {
        super.onPause()
        reportAudioPlayer?.pause()
        mAudioPlayer?.pause()

        GSYVideoManager.onPause()
    }

    // Releases, not just pauses, both players and every GSY video, since the fragment will not
    // resume.
    override fun onDestroy() {
        super.onDestroy()
        reportAudioPlayer?.release()
        mAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }
}
