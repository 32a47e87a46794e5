/*
 * Binds three kinds of explanation entries (text, video and voice) to their own row layouts,
 * choosing the layout by each item's type id. Text rows only fill content and time. Video rows set
 * up a LiveVideoPlayer lazily and load its cover through Glide. Voice rows ask a shared
 * ListItemAudioPlayer for a per-position wrapper, and that player gets its views back from this
 * adapter through generateAudioItemWrapper. setListItemAudioPlayer must be called before voice
 * rows bind, because the voice branch casts the wrapper's view without a null check.
 */
package com.zenvora.qzx.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.LiveVideoPlayer

/**
 * Implements AudioItemWrapperProvider so the shared list audio player can ask this adapter for a
 * player view for each position.
 */
class MasterExplainAdapter(data: ArrayList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), AudioItemWrapperProvider<AudioPlayerLayout> {
    companion object {
        /**
         * These ids must match what each MultiData reports as its item type; init maps them to
         * layouts and convert switches on them.
         */
        const val MASTER_VOICE = 24
        const val MASTER_VIDEO = 25
        const val MASTER_CHARACTER = 32

    }

    /**
     * Shared player used by both voice rows and video rows; it stays null until
     * setListItemAudioPlayer is called.
     */
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    init {
        addItemType(MASTER_VOICE, R.layout.item_master_explain_voice)
        addItemType(MASTER_VIDEO, R.layout.item_master_explain_video)
        addItemType(MASTER_CHARACTER, R.layout.item_master_explain_character)
    }

    /**
     * Builds a new full-width, wrap-height AudioPlayerLayout on every call and wraps it with a
     * null second argument.
     */
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        val playerView = AudioPlayerLayout(mContext).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
        }

        return AudioItemWrapper(playerView, null)
    }

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {

        // Every item must be a MultiData or null; any other MultiItemEntity here throws
        // ClassCastException.
        val bean: MultiData? = item as MultiData?
        when (helper.itemViewType) {
            MASTER_CHARACTER -> {
                helper.itemView.findViewById<TextView>(R.id.tv_content_master_explain).text =
                    bean?.body?.content
                // A missing timestamp is formatted as 0 rather than left blank.
                helper.itemView.findViewById<TextView>(R.id.tv_time_master_explain).text =
                    TimeFormatUtils.timeFormat(bean?.timestamp ?: 0)
            }
            MASTER_VIDEO -> {
                helper.itemView.findViewById<TextView>(R.id.tv_content_master_explain_video).text =
                    bean?.body?.content
                helper.itemView.findViewById<TextView>(R.id.tv_time_master_explain_video).text =
                    TimeFormatUtils.timeFormat(bean?.timestamp ?: 0)
                // 直播视频
                val videoPlayer = helper.itemView.findViewById<LiveVideoPlayer>(R.id.item_video)
                // Lazy setup records the video URL, which may be null, without preparing playback
                // until the user starts it.
                videoPlayer.setUpLazy(
                    bean?.body?.attrs?.video, true, null, null,
                    ""
                )
                //增加全屏
                videoPlayer.apply {
                    fullscreenButton.setOnClickListener {
                        videoPlayer.findViewById<LiveVideoPlayer>(R.id.item_video)
                            .startWindowFullscreen(context, false, true)
                    }

                }
                // The tag and position let the video manager tell which row owns the current
                // playback when rows scroll or rebind.
                videoPlayer.setPlayTag("tag_live_tab")
                videoPlayer.setPlayPosition(helper.adapterPosition)

                videoPlayer.titleTextView.gone()
                videoPlayer.backButton.gone()

                videoPlayer.setAutoFullWithSize(true)
                videoPlayer.setReleaseWhenLossAudio(true)
                videoPlayer.setShowFullAnimation(false)

                // Once Glide delivers the cover, a new center-cropped ImageView is built with it
                // as background and set as the player's thumbnail.
                val simpleTarget = object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val imageView = ImageView(videoPlayer.context)
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageView.background = resource
                        videoPlayer.setThumbImageView(imageView)
                    }
                }
                (videoPlayer.getTag(R.id.item_video) as? SimpleTarget<*>)?.let {
                    // Clears the target stored by an earlier bind, so a recycled view does not
                    // receive a late cover meant for its previous row.
                    Glide.with(videoPlayer.context).clear(it)
                }
                Glide.with(videoPlayer.context).load(bean?.body?.attrs?.videoImg)
                    .apply(
                        RequestOptions().placeholder(R.drawable.drawable_default_img)
                            .error(R.drawable.drawable_default_img)
                    )
                    .into(simpleTarget)
                // Keeps this target on the view so the next bind of this view can cancel it.
                videoPlayer.setTag(R.id.item_video, simpleTarget)

                videoPlayer.setIsTouchWiget(false)

                // Passes the shared audio player to the video view as well.
                videoPlayer.setListItemAudioPlayer(listItemAudioPlayer)
            }
            MASTER_VOICE -> {
                helper.itemView.findViewById<TextView>(R.id.tv_content_master_explain_voice).text =
                    bean?.body?.content
                helper.itemView.findViewById<TextView>(R.id.tv_time_master_explain_voice).text =
                    TimeFormatUtils.timeFormat(bean?.timestamp ?: 0)

                // Subtracting headerLayoutCount turns the adapter position into a data index, e.g.
                // adapter position 3 with one header gives index 2.
                val audioItemWrapper =
                    listItemAudioPlayer?.getAudioItemWrapper(
                        this@MasterExplainAdapter,
                        helper.adapterPosition - headerLayoutCount
                    )
                audioItemWrapper?.setSource(bean?.body?.attrs?.voice)
                val audioPlayerLayout = audioItemWrapper?.iAudioPlayerView?.realView
                // Throws if the player or wrapper is null, because the cast is not nullable.
                val audioPlayerView = audioPlayerLayout as AudioPlayerLayout
                audioPlayerView.setContentTitle("点击播放")

                if (audioPlayerView.parent != null) {
                    (audioPlayerView.parent as ViewGroup)
                        .removeAllViews() //必须要remove一下，否则会报display界面已经有视图的问题
                }
                // Empties the row's frame first so it never holds more than one player view, e.g.
                // after the row is recycled.
                if (helper.itemView.findViewById<FrameLayout>(R.id.fl_voice_master_explain).childCount > 0) helper.itemView.findViewById<FrameLayout>(
                    R.id.fl_voice_master_explain
                )
                    .removeAllViews()
                helper.itemView.findViewById<FrameLayout>(R.id.fl_voice_master_explain)
                    .addView(audioPlayerView)

                audioPlayerView.setOnClickListener {
                    // 这里添加播放逻辑
                    listItemAudioPlayer?.togglePlay(helper.adapterPosition - headerLayoutCount)
                    // Pauses any playing list video so audio and video do not play together.
                    GSYVideoManager.onPause()

                }
            }
        }

    }
}
