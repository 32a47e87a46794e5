/*
 * Shows a course's lessons in a pull-to-refresh list with load-more, keeping only lessons whose
 * broadcastStatus is "RECORD" or "OVER". The first fetch comes from lazyload. A refresh resets the
 * page and replaces the data, and load-more requests the next page and appends to it. Both write
 * into the one courses list that the adapter was handed in initView, so clearing or adding to it
 * and then notifying is enough to redraw. A scroll listener releases the shared GSYVideoManager
 * player when its playing row leaves the visible range.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.LessonInfo
import com.zenvora.qzx.ui.adapter.VideoAdapter
import com.zenvora.qzx.ui.view.DividerItemDecoration
import com.zenvora.qzx.util.HttpService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_only_rv.*

class VideoFragment : BaseFragment() {
    companion object {
        /**
         * Built this way, courseId defaults to 0L, while a fragment built directly keeps the
         * field's -1; apply sets it before the fragment is used.
         */
        fun getInstance(courseId: Long = 0L): VideoFragment {
            return VideoFragment().apply { this.courseId = courseId }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_only_rv
    }

    lateinit var adapter: VideoAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Zero-based page index: refresh sets it to 0, and load-more increments it before requesting
    // and rolls it back on error, so a retry asks for the same page.
    var page: Int = 0

    // The same instance is passed to the adapter in initView, and both loaders change it in place,
    // so it is never reassigned.
    var courses: ArrayList<LessonInfo> = arrayListOf()

    var courseId: Long = -1


    override fun lazyload() {
        super.lazyload()
        loadRefeshData()
    }

    fun loadRefeshData() {
        page = 0

        // The refresh request passes only courseId, with no page argument.
        RetrofitManager.model.getCourseLessons(courseId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    courses.clear()
                    it.list.forEach {
                        // Lessons in any other status are dropped, e.g. a page of 20 with 5 in
                        // other statuses adds 15 rows.
                        if (it.broadcastStatus == "RECORD" || it.broadcastStatus == "OVER") {
                            courses.add(it)
                        }

                    }
                    adapter.setNewData(courses)
                    smart.finishRefresh()
                    // This tests the unfiltered response size, so a full page whose lessons are
                    // all filtered out still leaves load-more enabled.
                    if (it.list.size < HttpService.DEFAULT_PAGE_SIZE) {
                        smart.finishLoadmoreWithNoMoreData()
                    }
                }, {
                    LogUtils.e(it)
                    smart.finishRefresh()
                })
    }

    fun loadMoreData() {
        // For example, after a refresh page is 0, so the first load-more requests page 1; if it
        // fails, page-- brings it back to 0.
        page++
        RetrofitManager.model.getCourseLessons(courseId, page = page)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    it.list.forEach {
                        if (it.broadcastStatus == "RECORD" || it.broadcastStatus == "OVER") {
                            courses.add(it)
                        }
                    }

                    // New lessons were appended to the list the adapter already holds, so a full
                    // notify shows them without setNewData.
                    adapter.notifyDataSetChanged()
                    if (it.list.size < HttpService.DEFAULT_PAGE_SIZE) {
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        smart.finishLoadmore()
                    }
                }, {
                    LogUtils.e(it)
                    page--
                    smart.finishLoadmore()
                })
    }

    override fun initView() {
        super.initView()

        linearLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = linearLayoutManager
        // The divider gap is 10dp converted to pixels for the current screen.
        rv.addItemDecoration(DividerItemDecoration(context, 1, SizeUtils.dp2px(10f).toFloat()))
        adapter = VideoAdapter()
        rv.adapter = adapter
        // The adapter must be set here, because the response handlers call adapter and would throw
        // on the uninitialized lateinit field.
        adapter.setNewData(courses)

        initListener()

    }

    fun initListener() {

        //播放项滚出可见范围时释放播放
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                var firstVisible = linearLayoutManager.findFirstVisibleItemPosition()
                var lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                // The listener acts only when the manager reports a non-negative play position and
                // the player carries the tag "tag_live_tab".
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val playPosition = GSYVideoManager.instance().playPosition
                    if (GSYVideoManager.instance().playTag == "tag_live_tab") {
                        if (playPosition < firstVisible || playPosition > lastVisible) {
                            // While the player is full screen, scrolling the list behind it does
                            // not release it.
                            if (GSYVideoManager.isFullState(activity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                            // Rows are rebound after the release so none keeps showing the
                            // released player.
                            adapter.notifyDataSetChanged()
                        }
                    }

                }
            }
        })

        smart.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadRefeshData()
            }
        })

        smart.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Rows are rebound each time the fragment becomes visible again.
            adapter.notifyDataSetChanged()
        }
    }
}
