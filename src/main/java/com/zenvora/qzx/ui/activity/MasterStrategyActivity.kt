/*
 * Shows the comment list for one strategy, chosen by the strategyId and infoId route parameters,
 * with audio and video playback inside the rows. onCreate inflates the layout, injects the route
 * parameters and only then calls loadData, which sends both ids. The fetched list goes to
 * MasterStrategyAdapter along with a user map, which the activity also keeps for item-click
 * navigation. A scroll listener, onPause and onDestroy stop the shared audio player and
 * GSYVideoManager playback so media does not outlive its row or the screen.
 */
package com.zenvora.qzx.ui.activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.MasterUserInfo
import com.zenvora.qzx.model.StrategyCommentInfo
import com.zenvora.qzx.ui.adapter.MasterStrategyAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeResp
import kotlinx.android.synthetic.main.activity_master_strategy.*
import kotlin.jvm.JvmField

@Route(path = "/master/strategy/{strategyId}/{infoId}")
class MasterStrategyActivity : BaseActivity() {

    /**
     * Filled by inject from the route or Intent extras. If nothing is supplied it stays -1 and is
     * sent to the API as "-1".
     */
    @JvmField
    @Autowired
    var strategyId: Int = -1

    @JvmField
    @Autowired
    var infoId: Int = -1

    /**
     * The activity creates one instance and hands it to the adapter. It pauses it in onPause and
     * releases it in onDestroy.
     */
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    private var masterStrategyAdapter: MasterStrategyAdapter? = null
    /**
     * Author lookup keyed by authorId. It stays null until loadData succeeds, so a click before
     * then builds a page path ending in "null".
     */
    private var users: Map<String, MasterUserInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_strategy)
        ARouter.getInstance().inject(this)

        initView()
        loadData()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener { onBackPressed() }

        listItemAudioPlayer = ListItemAudioPlayer()
        masterStrategyAdapter = MasterStrategyAdapter()
        masterStrategyAdapter?.listItemAudioPlayer = listItemAudioPlayer
        rv_master_strategy.adapter = masterStrategyAdapter

        val linearLayoutManager = LinearLayoutManager(this)
        rv_master_strategy.layoutManager = linearLayoutManager

        masterStrategyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_back_strategy -> finish()
            }
        }

        masterStrategyAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StrategyCommentInfo
            ARouter.getInstance()
                    .build(
                            Uri.parse("/master/page/${users?.get(item.authorId)?.id}")
                    ).navigation()
        }

        rv_master_strategy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // If the playing row is outside the visible range, its video is released unless it
                // is full screen. For example, row 2 playing while rows 5 to 9 show. The adapter
                // then rebinds its rows.
                val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = linearLayoutManager.findLastVisibleItemPosition()

                val player = GSYVideoManager.instance()
                val playPosition = player.playPosition
                // A negative playPosition means no list video is playing.
                if (playPosition >= 0) {
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == "MASTER_STRATEGY_TAG"
                            && (playPosition < firstPosition || playPosition > lastPosition)) {
                        if (GSYVideoManager.isFullState(this@MasterStrategyActivity)) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        masterStrategyAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun loadData() {
        RetrofitManager.model.getStrategyComment(strategyId.toString(), infoId.toString())
                .filterApiError()
                .subscribeResp({
                    // Only a non-empty list is shown; an empty or null list leaves the adapter
                    // unchanged. For example, a three-item list gets index 0 marked isFirst and
                    // index 2 marked isLast, and a single item gets both flags.
                    if (it.list != null && (it.list?.size ?: 0) > 0) {
                        it.list?.get(0)?.isFirst = true
                        it.list?.get((it.list?.size ?: 0) - 1)?.isLast = true

                        masterStrategyAdapter?.setNewData(it.list)
                        masterStrategyAdapter?.users = it._refs?.users
                        users = it._refs?.users
                    }
                }, {
                    LogUtils.e(it)
                })

    }

    override fun onBackPressed() {
        // While a video is in its full-screen window, back only leaves full screen and keeps the
        // activity open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }
}
