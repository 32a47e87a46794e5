/*
 * Video player built on StandardGSYVideoPlayer. It uses its own layout, refuses to start without a
 * source URL, and pauses a linked list audio player once playback starts. currentPlayState chooses
 * whether the progress bar and time labels show in full-screen mode: "LIVE" hides them and any
 * other value shows them.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R

class LiveVideoPlayer : StandardGSYVideoPlayer {


    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    /**
     * Read only by startWindowFullscreen, which compares it with "LIVE"; the default "RECORD"
     * keeps the progress controls visible.
     */
    var currentPlayState: String = "RECORD"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    override fun getLayoutId(): Int{
        return R.layout.layout_video_live
    }

    override fun init(context: Context?) {
        super.init(context)
        // The thumbnail is forced visible only in states -1, CURRENT_STATE_NORMAL and
        // CURRENT_STATE_ERROR; in other states it keeps whatever super.init set.
        if(mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = VISIBLE
        }
    }

    /**
     * 启动播放
     */
    override fun clickStartIcon() {
        // Without a source URL a toast is shown and the base start logic is skipped, so the audio
        // player is not paused either.
        if(mOriginUrl == null) {
            ToastUtils.showLong("播放失败，服务器未配置相关视频")
            return
        }
        super.clickStartIcon()
        // Paused after super starts playback, so video and list audio do not play at once.
        listItemAudioPlayer?.pause()
    }

    /**
     * 设置音频播放器，开始播放视频时将其暂停
     */
    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    fun showVideoLiveState(){
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mCurrentTimeTextView, View.INVISIBLE)
        setViewShowState(mTotalTimeTextView, View.INVISIBLE)
    }

    fun showVideoRecordState(){
        setViewShowState(mProgressBar, View.VISIBLE)
        setViewShowState(mCurrentTimeTextView, View.VISIBLE)
        setViewShowState(mTotalTimeTextView, View.VISIBLE)
    }

    /**
     * 全屏时按播放状态显示或隐藏进度控件
     */
    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val fullScreenPlayer = super.startWindowFullscreen(context, actionBar, statusBar)
        // The full-screen player created by the library must be a LiveVideoPlayer or this cast
        // throws; its controls follow this player's currentPlayState, not its own.
        fullScreenPlayer as LiveVideoPlayer
        if(currentPlayState == "LIVE") {
            fullScreenPlayer.showVideoLiveState()
        } else {
            fullScreenPlayer.showVideoRecordState()
        }
        return fullScreenPlayer
    }
}
