/*
 * Binds news items into list rows. Each bind builds a tag list from column and product groups,
 * then sets the title: a pin image for top items, gray once read. It formats the publish time and
 * shows one media child of fl_content chosen by item type. Clicks on the row or a tag go through
 * switchToDetail, which marks the item read, refreshes the row and opens the article in a web view
 * route. Voice rows reuse player views obtained from the ListItemAudioPlayer given to
 * setListItemAudioPlayer, and this adapter is the provider that builds those views.
 */
package com.zenvora.qzx.cbt

import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.db.NewsDao
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.NewsBody
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.LiveVideoPlayer
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.setMultiImage
import kotlinx.android.synthetic.main.item_strict_select_view.view.*

class StrictSelectedAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_strict_select_view), AudioItemWrapperProvider<AudioPlayerLayout> {

    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    private var mHideColumnTag = false
    // One list is reused for every row; convert clears and refills it on each bind, so its
    // contents always belong to the row bound last.
    private val tagList by lazy {
        ArrayList<String>()
    }


    // Both colors are resolved on first use during binding, when mContext is available.
    private val readedColors by lazy {
        ContextCompat.getColor(mContext, R.color.color_gray_45)
    }
    private val normalColors by lazy {
        ContextCompat.getColor(mContext, R.color.color_black19)
    }

    // itemPosition is not used; every call builds a new full-width, wrap-height view and a wrapper
    // whose second argument is null.
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        val audioPlayerView = AudioPlayerLayout(mContext).apply {
            layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return AudioItemWrapper(audioPlayerView, null)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        val body = item?.body
        val attrs = body?.attrs
        // Captured at bind time and used later by the click handlers, so it is the position the
        // row had when last bound.
        val position = helper.adapterPosition
        tagList.clear()
        var hot = ""
        // The first column group entry goes to index 0 and is also kept as hot for setData; when
        // column tags are hidden, hot stays empty.
        if (!mHideColumnTag) {
            if (!attrs?.columnGroup.isNullOrEmpty()) {
                hot = attrs?.columnGroup!![0]
                tagList.add(0, hot)
            }
        }
        // For text/html content only the first product is added. Otherwise more than two products
        // keeps only the first two, e.g. ["a","b","c"] gives a, b. Two or fewer are added in full.
        if (!attrs?.productGroup.isNullOrEmpty()) {
            if (body?.contentType == "text/html") {
                tagList.add(attrs?.productGroup?.first()!!)
            }else{
                if (attrs?.productGroup?.size!! > 2) {
                    tagList.add(attrs.productGroup?.get(0)!!)
                    tagList.add(attrs.productGroup?.get(1)!!)
                } else {
                    tagList.addAll(attrs.productGroup!!)
                }
            }
        }
        helper.itemView.apply {
            val title = if (body?.title.isNullOrEmpty()) body?.content else body?.title
            if (item?.isTop == true) {
                // The leading space is a placeholder that the pin ImageSpan replaces over the
                // range 0 to 1.
                val spannableStringBuilder = SpannableStringBuilder(" $title")
                val imageSpan = ImageSpan(mContext, R.drawable.ic_pin)
                spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_title.text = spannableStringBuilder
            } else {
                tv_title.text = title
            }

            // hasRead is set by switchToDetail, so a clicked row turns gray after it is rebound.
            tv_title.setTextColor(if (body?.hasRead == true) readedColors else normalColors)
            // TYPE_ARTICAL resets the title to body.title alone, replacing the pin span and the
            // content fallback set above.
            if (item?.type_2 == NewsBean.TYPE_ARTICAL) {
                tv_title.apply {
                    text = body?.title
                }
            }
            tags.apply {
                setData(mHideColumnTag, tagList, hot)
                setOnItemClickListener {
                    switchToDetail(body, position)
                }
            }
            // A missing publish time falls back to 0L and is formatted like any other timestamp.
            val publishTime = body?.publishTime ?: 0L
            // Times from today show as 今天 plus hour and minute; other days add month and day.
            if (TimeUtils.isToday(publishTime)) {
                tv_time.text = "今天 ${FormatUtil.time2Str(publishTime, "HH:mm")}"
            } else {
                tv_time.text = FormatUtil.time2Str(publishTime, "MM月dd日 HH:mm")
            }
            setViewByType(this, item, position)
        }
        // Row clicks and tag clicks both go through switchToDetail with the same captured
        // position.
        helper.itemView.setOnClickListener {
             switchToDetail(body,position)
        }
    }

    // Shows the content frame, hides all its children, then reveals only the view for this item's
    // type. An unknown type hides the whole frame.
    private fun setViewByType(view: View, item: NewsBean?, position: Int) {
        item?.apply {
            val bean = body
            val attrs = bean?.attrs
            view.fl_content.show()
            view.fl_content.hideAllView()
            when (type_2) {
                NewsBean.TYPE_ARTICAL -> {
                    view.multi_image.show()
                    // A missing poster becomes a single empty string, so the list always has
                    // exactly one entry.
                    val urls = arrayListOf(if (attrs?.poster == null) "" else attrs?.poster!!)
                    view.multi_image.setMultiImage(urls)
                }
                NewsBean.TYPE_TEXT_IMG -> {
                    view.multi_image.show()
                    val urls = attrs?.images
                    view.multi_image.setMultiImage(urls)
                }
                NewsBean.TYPE_VIDEO -> {
                    view.video.show()
                    setVideoData(view, bean, position)
                }

                NewsBean.TYPE_VOICE -> {
                    view.fl_voice.show()
                    setVoiceData(view, bean, position)
                }
                NewsBean.TYPE_PDF -> {
                    view.btn_pdf.show()
                    if (!attrs?.filename.isNullOrEmpty()) {
                        view.btn_pdf.text = attrs?.filename
                    } else {
                        view.btn_pdf.text = "PDF"
                    }
                    view.btn_pdf.setOnClickListener {
                        // The body content is passed as the PDF url. The title is the raw
                        // filename, which can be null even though the button text falls back to
                        // PDF.
                        ARouter.getInstance().build("/app/pdf")
                                .withString("url", bean?.content)
                                .withString("title", bean?.attrs?.filename)
                                .navigation()
                    }
                }
                else -> {
                    view.fl_content.gone()
                }
            }

        }
    }

    // Hiding every direct child keeps a recycled row from still showing the previous item's media
    // view.
    private fun ViewGroup.hideAllView() {
        for (i in 0 until childCount) {
            getChildAt(i).gone()
        }
    }


    private fun switchToDetail(body: NewsBody?, position: Int) {
        // Without an id, nothing is recorded or refreshed and no navigation happens.
        val newsId = body?.id ?: return
        NewsDao.add(newsId, body?.publishTime)
        body?.hasRead = true
        // Rebinds the row so the title color picks up the new read state.
        notifyItemChanged(position)

        UserActivityService.upload(null, "news-detail")

        val url =  "http://www.article-host.example/h5/article.html?id=${newsId}"
        // In debug mode "&dev=1" is appended, e.g. id 42 gives ...article.html?id=42&dev=1.
        val params = "${if (isDebugMode()) "&dev=1" else ""}"
        ARouter.getInstance().build("/app/webview")
                .withString("url", url + params)
                .withString("id", newsId)
                .withBoolean("showShare", true)
                .navigation()
    }

    private fun setVoiceData(view: View, body: NewsBody?, position: Int) {
        // Subtracting headerLayoutCount turns the adapter position into a data index, e.g.
        // position 3 with one header gives 2.
        val audioItemWrapper = listItemAudioPlayer?.getAudioItemWrapper(this, position - headerLayoutCount)
        audioItemWrapper?.setSource(body?.content)
        val audioPlayerLayout = audioItemWrapper?.iAudioPlayerView?.realView as AudioPlayerLayout
        // audioLength is scaled by 1000 and truncated, e.g. 12.5 becomes 12500.
        body?.attrs?.audioLength?.let { audioPlayerLayout.setTotalLength((it * 1000).toInt()) }
        // The reused player view may still be attached to another row. That old parent is cleared
        // before the view is added here.
        if (audioPlayerLayout.parent != null) {
            (audioPlayerLayout.parent as ViewGroup).removeAllViews()
        }
        if (view.fl_voice.childCount > 0) {
            view.fl_voice.removeAllViews()
        }
        view.fl_voice.addView(audioPlayerLayout)
        // Toggles playback for the same data index and pauses video playback.
        audioPlayerLayout.setOnClickListener {
            listItemAudioPlayer?.togglePlay(position - headerLayoutCount)
            GSYVideoManager.onPause()
        }
    }

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    // Read on every convert, so it only affects rows bound after it is set.
    fun isHideColumnTag(hideColumnTag: Boolean) {
        mHideColumnTag = hideColumnTag
    }

    /**
     * 设置视频数据
     */
    private fun setVideoData(view: View, body: NewsBody?, position: Int) {
        val player = view.findViewById<LiveVideoPlayer>(R.id.video)
        player?.apply {
            // The body content is used as the video source.
            setUpLazy(body?.content, true, null, null, "")
            this.fullscreenButton.setOnClickListener {
                player.startWindowFullscreen(mContext, false, true)
            }
            // 设置播放标记
            playTag = "tag_live_tab"
            // 设置播放位置
            playPosition = position
            titleTextView.gone()
            backButton.gone()
            isAutoFullWithSize = true
            isReleaseWhenLossAudio = true
            isShowFullAnimation = false
            // 设置缩略图
            this.thumbImageView = ImageView(mContext).apply {
                setImageUrl(body?.attrs?.poster)
            }
            // 屏蔽滑动改变进度、音量、亮度
            setIsTouchWiget(false)
            // Passes the same audio player held by this adapter to the video view.
            setListItemAudioPlayer(listItemAudioPlayer)
        }
    }
}
