/*
 * Shows one news column as a refreshable, pageable list backed by NewsAdapter. The first page
 * comes from getInfos, and each further page comes from getInfoNews, which is passed lastTime, the
 * publishTime of the last item received. Both paths mark items as read against stored keys before
 * handing them to the adapter, then close the matching SmartRefresh state. The shared list audio
 * player and GSY video playback are paused whenever the fragment is hidden or paused, and released
 * on destroy.
 */
package com.zenvora.qzx.news

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_yw.*

class YwFragment : BaseFragment() {


    private var loadService: LoadService<Any>? = null
    // Paging cursor. It is updated only by a non-empty page and becomes 0 when that page's last
    // item has no body or publishTime.
    private var lastTime: Long = 0

    // Holds the column title from the "data" argument. Both loaders rewrite "全部" to an empty
    // string before their first request.
    private var column: String = ""

    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    private val mAdapter: NewsAdapter by lazy {
        NewsAdapter()
    }

    override fun initView() {
        column = arguments?.getString("data") ?: ""

        // LoadSir wraps refresh_view, so the error and empty states replace the list. Reload shows
        // loading again and refetches the first page.
        loadService = LoadSir.getDefault().register(refresh_view, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadService?.showLoading()

                loadNewData()
            }

        })

        rcv_view.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rcv_view.adapter = mAdapter
        rcv_view.addItemDecoration(rcv_view.context.createVerticalDividerItemDecoration(ColorDrawable(
                ContextCompat.getColor(rcv_view.context, R.color.color_line))))

        // One player instance is shared by every adapter item. This fragment owns its pause and
        // release.
        listItemAudioPlayer = ListItemAudioPlayer()
        mAdapter.setListItemAudioPlayer(listItemAudioPlayer)

        // The column tag shows only for the "全部" column. This must run here, before loadNewData
        // changes column to an empty string.
        mAdapter.isHideColumnTag(column != "全部")

        refresh_view.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Re-enables load-more after a previous finishLoadmoreWithNoMoreData.
                refresh_view.resetNoMoreData()
                loadNewData()

            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                loadMoreData()
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_yw

    override fun lazyload() {
        loadNewData()
    }

    // Replaces the adapter contents with the first page. On error, only the error view and refresh
    // state change, and lastTime is left as it was.
    private fun loadNewData() {
        if (column == "全部") {
            column = ""
        }
        RetrofitManager.model
                .getInfos("qzx",
                        "article", column)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            loadService?.showError()
                            refresh_view.finishRefresh()
                        },
                        onNext = {
                            loadService?.showSuccess()

                            val data = it.info.list

                            setReadedInfo(data)

                            if (data.isNullOrEmpty()) {
                                // The adapter keeps any earlier items and lastTime stays
                                // unchanged, so a later load-more continues from the old cursor.
                                loadService?.showEmpty()
                            } else {
                                // For example, if the page ends with publishTime 1700, the next
                                // loadMoreData passes 1700 to getInfoNews.
                                lastTime = data.last().body?.publishTime ?: 0L
                                mAdapter.setNewData(data)

                            }

                            refresh_view.finishRefresh()
                        }
                )
    }

    // Appends the next page after lastTime. An error only closes the load-more spinner.
    private fun loadMoreData() {
        if (column == "全部") {
            column = ""
        }
        RetrofitManager.model
                .getInfoNews("qzx",
                        lastTime, "article", column)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = { refresh_view.finishLoadmore() },
                        onNext = {
                            loadService?.showSuccess()
                            val data = it.info.list

                            setReadedInfo(data)

                            if (data.isEmpty()) {
                                // Blocks further load-more until a pull-to-refresh calls
                                // resetNoMoreData.
                                refresh_view.finishLoadmoreWithNoMoreData()
                            } else {
                                lastTime = data.last().body?.publishTime ?: 0L
                                // finishLoadmore is called only on this branch and in onError, so
                                // the empty branch relies on the no-more-data call instead.
                                mAdapter.addData(data)

                                refresh_view.finishLoadmore()

                            }
                        }
                )
    }

    // Fetched once when the fragment is constructed. setReadedInfo checks against this list.
    private val newsReadedData: ArrayList<String> = DataManager.getNewsReadedData()
    // The key is the body id followed directly by publishTime, so id 42 with time 1700 gives
    // "421700". Items with a null body are skipped by the safe call.
    private fun setReadedInfo(list: ArrayList<NewsBean>) {
        for (info in list) {
            info.body?.hasRead = newsReadedData.contains(
                    "${info.body?.id}${info.body?.publishTime}")
        }
    }

    // Runs when the ViewPager swaps pages, so media stops once this page is no longer the visible
    // one.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isVisibleToUser) {
            listItemAudioPlayer?.pause()
            GSYVideoManager.onPause()
        }
    }

    // Called by YwHomeFragment for its current page.
    override fun doOnPause() {
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }


    override fun onPause() {
        super.onPause()
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    // Releases the player and all GSY videos, since the player is not reused after the fragment is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()

        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }
}
