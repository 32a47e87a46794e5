/*
 * Shows the treasure info page: a header with a video player and a description sits above a paged
 * list of articles that supports pull-to-refresh and load-more. A refresh fetches the video and
 * the first article page together, and the screen updates only when both succeed. Load-more
 * fetches the next page, using the timestamp of the last loaded article, held in articleTime, as
 * its cursor. getVideoHeader inflates the header and stores the player and description views that
 * setVideoData later fills in. Playback pauses with the fragment, and all videos are released on
 * destroy.
 */
package com.zenvora.qzx.cbt

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.HttpListInfoResp
import com.zenvora.qzx.model.TreasureMapInfo
import com.zenvora.qzx.model.TreasureMapVideo
import com.zenvora.qzx.ui.adapter.TreasureMapInfoAdapter
import com.zenvora.qzx.ui.view.LiveVideoPlayer
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.fragment_treasure_map_info.*

class TreasureMapInfoFragment : BaseFragment() {

    private val mAdapter by lazy { TreasureMapInfoAdapter() }
    // Both point at views in the most recently inflated header and are replaced each time
    // getVideoHeader runs.
    private var video: LiveVideoPlayer? = null
    private var tvDes: TextView? = null
    // Paging cursor. It stays 0 until a first page arrives, and it falls back to 0 when the last
    // article has no timestamp.
    private var articleTime = 0L
    private var loadService: LoadService<Any>? = null

    override fun initView() {
        // Registered on refresh_view so that the error, empty and success states replace the list
        // area.
        loadService = LoadSir.getDefault().register(refresh_view)
        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Clears any no-more-data state left by an earlier load-more, so paging can resume
                // after the refresh.
                refresh_view.resetNoMoreData()
                loadTreasureInfo()
            }
        })
        // The header is added before any data arrives, so video and tvDes exist when setVideoData
        // runs.
        mAdapter.setHeaderView(getVideoHeader())
    }

    override fun lazyload() {
        loadTreasureInfo()
    }

    @SuppressLint("CheckResult")
    private fun loadTreasureInfo() {
        // The first page uses the current time as its cursor. Later pages use articleTime instead.
        val time = System.currentTimeMillis()
        // zip emits only when both requests succeed. A failure in either one shows the error state
        // for the whole page.
        Flowable.zip(RetrofitManager.model.getTreasureVideo().filterApiError(),
                RetrofitManager.model.getTreasureInfo(
                        "bba0ee49-5cb4-489a-97d1-b60414c52c92",
                        time).filterApiError(),
                BiFunction<HttpListInfoResp<TreasureMapVideo>, HttpListInfoResp<TreasureMapInfo>, Pair<HttpListInfoResp<TreasureMapVideo>, HttpListInfoResp<TreasureMapInfo>>>
                { t1, t2 -> Pair(t1, t2) }).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy(

                //加载失败
                onError = {
                    loadService?.showError()
                    refresh_view.finishRefresh()
                },

                onNext = {
                    //成功加载数据
                    loadService?.showSuccess()

//                    设置treasse的视频数据
                    val treasureVideo = it.first.info.list
                    if (treasureVideo?.isNotEmpty() == true) {
                        // Puts back a header that an earlier empty video response removed. The
                        // fresh header gives video and tvDes new views.
                        if (mAdapter.headerLayoutCount == 0) mAdapter.setHeaderView(getVideoHeader())
                        // Only the first video in the list is shown.
                        setVideoData(treasureVideo.first())
                    } else {
                        mAdapter.removeAllHeaderView()
                    }

                    val treasureInfoList = it.second.info.list

                    when {
                        // An empty first page shows the empty state and leaves both the adapter's
                        // rows and articleTime unchanged.
                        treasureInfoList == null || treasureInfoList.isEmpty() -> loadService?.showEmpty()
                        else -> {
                            // For example, if the last article has timestamp 1500, the next
                            // load-more requests time 1500.
                            articleTime = treasureInfoList.last().timestamp
                                    ?: 0L
                            mAdapter.setNewData(treasureInfoList)
                        }
                    }

                    refresh_view.finishRefresh()
                }
        )

    }

    @SuppressLint("CheckResult")
    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // Reads articleTime as set by the last refresh or load-more.
        RetrofitManager.model.getTreasureInfo("bba0ee49-5cb4-489a-97d1-b60414c52c92", articleTime)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(
                        onError = {
                            refresh_view.finishLoadmore(false)
                        },
                        onNext = {
                            refresh_view.finishLoadmore()
                            val list = it.info.list

                            if (list.isNotEmpty()) {
                                // The cursor advances only on a non-empty page, so an empty page
                                // keeps the previous cursor.
                                articleTime = list.last().timestamp
                                        ?: 0L
                            }
                            mAdapter.addData(list)


                            if (list.isEmpty()) {
                                // An empty page stops further load-more until the next refresh
                                // calls resetNoMoreData.
                                refresh_view.finishLoadmoreWithNoMoreData()
                            }
                        }
                )
    }

    /**
     * 设置视频播放数据
     */
    private fun setVideoData(treasureMapVideo: TreasureMapVideo) {
        // If no header has been inflated, the player is skipped. tvDes is null in that same case.
        video?.let { video ->
            video.setUpLazy(treasureMapVideo.videoUrl, true, null, null, "")

            video.fullscreenButton.setOnClickListener {
                video.startWindowFullscreen(mActivity, false, true)
            }
            // A new ImageView is made on every call to show the poster as the thumbnail.
            val imageView = ImageView(mActivity)
            video.thumbImageView = imageView
            imageView.setImageUrl(treasureMapVideo.attributes?.poster)
            video.setPlayTag("tag_live_tab")
            video.playPosition = 1
            video.titleTextView.gone()
            video.backButton.gone()
            video.isAutoFullWithSize = true
            video.setReleaseWhenLossAudio(true)
            video.setShowFullAnimation(false)
            video.setIsTouchWiget(false)
        }

        tvDes?.text = treasureMapVideo.attributes?.desc
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Videos are released before the fragment's own teardown runs.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }


    override fun getLayoutId() = R.layout.fragment_treasure_map_info

    // Inflates a new header and repoints video and tvDes at its views. The caller must add the
    // returned view to the adapter.
    private fun getVideoHeader(): View {
        val view = View.inflate(mActivity, R.layout.layout_treasure_info_header, null)
        video = view.findViewById(R.id.live_video_player)
        tvDes = view.findViewById(R.id.tv_des)
        return view
    }

}
