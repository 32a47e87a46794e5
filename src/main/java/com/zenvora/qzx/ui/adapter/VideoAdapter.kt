/*
 * Binds each lesson to a row that holds an embedded video player, the lesson name and its start
 * time. Each bind sets the player up again: it gets the lesson URL, a fullscreen click handler, a
 * new thumbnail view, a shared tag with the row position, and hidden title and back buttons.
 */
package com.zenvora.qzx.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.model.LessonInfo
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_vedio_program.view.*

class VideoAdapter() : BaseQuickAdapter<LessonInfo, BaseViewHolder>(R.layout.item_vedio_program) {
    override fun convert(helper: BaseViewHolder, item: LessonInfo) {
        with(helper.itemView) {
            val videoPlayer = video
            // The URL is set on every bind, so a recycled row points at the current lesson's
            // video.
            videoPlayer.setUpLazy(item.videoUrl, true, null, null, "")
            videoPlayer.fullscreenButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    videoPlayer.run { startWindowFullscreen(mContext, false, true) }
                }
            })
            //设置播放器背景
            var imageView = ImageView(mContext)
            videoPlayer.thumbImageView = imageView
            imageView.setBackgroundResource(R.drawable.ic_video_thumb)
            videoPlayer.playTag = "tag_live_tab"
            // The position is read at bind time and is stored next to the shared tag set above.
            videoPlayer.playPosition = helper.adapterPosition
            videoPlayer.titleTextView.gone()
            videoPlayer.backButton.gone()
            videoPlayer.setAutoFullWithSize(true)
            videoPlayer.setReleaseWhenLossAudio(true);//失去焦点的时候释放视频
            videoPlayer.setShowFullAnimation(false)
            videoPlayer.setIsTouchWiget(false)
            tv_video_name.text = item.name
            // The pattern has no year, so only the month, day, hour and minute are shown.
            tv_time.text = FormatUtil.time2Str(item.startTime, "MM-dd HH:mm")
        }
    }
}
