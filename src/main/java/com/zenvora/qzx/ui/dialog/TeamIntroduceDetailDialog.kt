/*
 * Shows a text description and, when a video URL is given, an embedded player with a cover image
 * and no title or back button. onCreate fills the views from the constructor values and configures
 * the player before it plays. Closing the dialog also releases playback through the shared
 * GSYVideoManager, so the video stops along with the dialog.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.ui.view.LiveVideoPlayer

/**
 * 我带队介绍详情弹窗
 */
class TeamIntroduceDetailDialog(
    context: Context,
    var description: String?,
    var videoUrl: String?
) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_team_introduce_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_content).run {
            text = description
        }
        // Only a null URL hides the player; an empty string still takes the else branch and is
        // passed to setUpLazy.
        if (videoUrl==null) findViewById<LiveVideoPlayer>(R.id.video_player).gone()
        else findViewById<LiveVideoPlayer>(R.id.video_player).run {
            show()
            setUpLazy(videoUrl!!, true, null, null, "")
            fullscreenButton.setOnClickListener {
                startWindowFullscreen(context, false, true)
            }
            // 隐藏标题/返回按钮
            titleTextView.gone()
            backButton.gone()

            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setBackgroundResource(R.drawable.ic_video_thumb)
            // The cover is a center-cropped image whose background is the thumb drawable.
            thumbImageView = imageView

            isAutoFullWithSize = true
            //失去音频焦点时释放
            isReleaseWhenLossAudio = true
            //关闭全屏动画
            isShowFullAnimation = false
            // 禁止滑动界面改变进度
            setIsTouchWiget(false)
        }
    }

    override fun dismiss() {
        super.dismiss()
        //释放所有
        GSYVideoManager.releaseAllVideos()
    }
}
