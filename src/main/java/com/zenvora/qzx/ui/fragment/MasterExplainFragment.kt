/*
 * Shows a paged list of "SOLUTION" entries in a RecyclerView, loaded through RetrofitManager.model
 * with a fixed id and HttpService.DEFAULT_PAGE_SIZE. initView sets up the list and its shared
 * audio player, starts the first load, then hooks the smart view's refresh and load-more. Refresh
 * asks with a null time, and load-more asks with the timestamp of the last item received so far. A
 * scroll listener releases GSY video playback once the playing row tagged "tag_live_tab" leaves
 * the screen. Hiding the fragment pauses media, and destroying it releases media.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.adapter.MasterExplainAdapter
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_master_explain.*

class MasterExplainFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_master_explain

    //最后一条数据的时间戳，用于加载更多
    private var timeStamp: Long? = null
    private var adapter: MasterExplainAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    override fun initView() {
        super.initView()
        initRecyclerView()
        getMasterExplainData(null)
        setUpRefreshAndDownLoad()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        adapter = MasterExplainAdapter()
        linearLayoutManager = LinearLayoutManager(context)
        rv_master_explain.layoutManager = linearLayoutManager
        rv_master_explain.adapter = adapter
        //多媒体的播放
        listItemAudioPlayer = ListItemAudioPlayer()
        adapter?.setListItemAudioPlayer(listItemAudioPlayer)
        rv_master_explain.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItem = linearLayoutManager?.findFirstVisibleItemPosition()
                val lastVisibleItem = linearLayoutManager?.findLastVisibleItemPosition()
                // A negative playPosition means no video is playing, so the check is skipped.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val playPosition = GSYVideoManager.instance().playPosition
                    val playTag = GSYVideoManager.instance().playTag
                    if (playTag == "tag_live_tab") {
                        // Null visible positions fall back to 0. For example, with rows 3 to 7
                        // visible and playPosition 9, the video is released.
                        if (playPosition < (firstVisibleItem ?: 0) ||
                                playPosition > (lastVisibleItem ?: 0)) {
                            // While the player is fullscreen, scrolling the list does not stop it.
                            if (GSYVideoManager.isFullState(activity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                            // Rebinds every row after the release.
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    /**
     * 获取老师讲解的数据
     */
    private fun getMasterExplainData(time: Long?) {
        RetrofitManager
                .model
                .getMultiInfo("a4c50587-019c-4a7f-bc4e-2d19ddec4811", time, "SOLUTION", HttpService.DEFAULT_PAGE_SIZE)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            when {
                                // An empty page ends both refresh and load-more and marks no more
                                // data. On a refresh, the old list stays shown.
                                it.info.list.isEmpty() -> {
                                    smart.finishRefresh()
                                    smart.finishLoadmoreWithNoMoreData()
                                }
                                // A null time means a first load or a refresh. The list is
                                // replaced, and load-more is re-enabled after any earlier
                                // no-more-data state.
                                time == null -> {
                                    adapter?.setNewData(it.info.list)
                                    smart.finishRefresh()
                                    smart.setEnableLoadmore(true)
                                    smart.resetNoMoreData()
                                }
                                else -> {
                                    adapter?.addData(it.info.list)
                                    smart.finishLoadmore()
                                }
                            }
                            if (it.info.list.isNotEmpty()) timeStamp = it.info.list[it.info.list.size - 1].timestamp
                        },

                        onError = {
                            smart.finishRefresh()
                            smart.finishLoadmore()
                        }

                )

    }

    /**
     * 上拉加载下拉刷新
     */
    private fun setUpRefreshAndDownLoad() {
        // Passes the current cursor, which is still null if no page has arrived yet.
        smart.setOnLoadmoreListener { getMasterExplainData(timeStamp) }
        smart.setOnRefreshListener { getMasterExplainData(null) }
    }

    // Hiding pauses both audio and video. Showing again resumes only the video.
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            listItemAudioPlayer?.pause()
            GSYVideoManager.onPause()
        } else {
            GSYVideoManager.onResume()
        }
    }

    // Frees the shared audio player and all GSY videos.
    override fun onDestroy() {
        super.onDestroy()
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }
}
