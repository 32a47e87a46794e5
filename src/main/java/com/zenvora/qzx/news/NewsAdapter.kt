/*
 * Binds a list of news items to six row layouts and routes taps from those rows to detail, image,
 * PDF and web screens. Each bind in convert first fills shared parts: tags, title with an optional
 * pin icon, and publish time. It then branches on the item type for the image, text, audio, video
 * or PDF part. The theme and hide-column flags are plain fields read on every bind, and the
 * scratch tagList is rebuilt each time. Voice and video rows use the ListItemAudioPlayer passed to
 * setListItemAudioPlayer.
 */
package com.zenvora.qzx.news

import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.db.NewsDao
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.NewsBody
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.LiveVideoPlayer
import com.zenvora.qzx.ui.view.RoundAngleImageView
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.isDebugMode

/**
 * Also acts as an AudioItemWrapperProvider, so the list audio player can ask this adapter to
 * create the player view for a row.
 */
class NewsAdapter(data: ArrayList<NewsBean>? = null) : BaseMultiItemQuickAdapter<NewsBean, BaseViewHolder>(data),
    AudioItemWrapperProvider<AudioPlayerLayout> {

  /**
   * Set from outside; voice rows fetch their wrapper from it and video rows hand it to the video
   * player.
   */
  private var listItemAudioPlayer: ListItemAudioPlayer? = null

  /**
   * One list reused by every bind: convert clears it first and then refills it for the current
   * row.
   */
  private val tagList: ArrayList<String> by lazy { ArrayList<String>() }

  /**
   * Lazy, so the colors are resolved from mContext only when a row first needs them.
   */
  private val readedColors by lazy { ContextCompat.getColor(mContext, R.color.color_gray_45) }

  private val normalColors by lazy { ContextCompat.getColor(mContext, R.color.color_black19) }
  /**
   * Colors used only when theme is THEME_BLACK.
   */
  private val blackThemeColor by lazy { ContextCompat.getColor(mContext, R.color.color_gray_51) }
  private val blackTimeColor by lazy { ContextCompat.getColor(mContext, R.color.strategy_sub_text) }

  companion object {
    const val THEME_WHITE = 0
    const val THEME_BLACK = 1
  }

  /**
   * Changing this through setTheme does not redraw rows that are already bound; it takes effect on
   * the next convert.
   */
  private var theme = THEME_WHITE

  private var mHideColumnTag = false       // 是否隐藏栏目类型  默认否

  /**
   * Registers a layout for each NewsBean item type; helper.itemViewType later picks the matching
   * branch in convert.
   */
  init {
    addItemType(NewsBean.TYPE_ARTICAL, R.layout.item_news_artical)
    addItemType(NewsBean.TYPE_TEXT, R.layout.item_news_text)
    addItemType(NewsBean.TYPE_TEXT_IMG, R.layout.item_news_text_img)
    addItemType(NewsBean.TYPE_VOICE, R.layout.item_news_voice)
    addItemType(NewsBean.TYPE_VIDEO, R.layout.item_news_vodeo)
    addItemType(NewsBean.TYPE_PDF, R.layout.item_news_pdf)
  }

  /**
   * Each call builds a new AudioPlayerLayout that is full width and as tall as its content.
   */
  override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
    return AudioItemWrapper(AudioPlayerLayout(mContext).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }, null)
  }

  override fun convert(helper: BaseViewHolder, item: NewsBean?) {
    val body = item?.body
    val attrs = body?.attrs

    val position = helper.adapterPosition
    // Clears the previous row's tags so they do not carry over into this one.
    tagList.clear()

    var columnTab = ""
    // The first column group entry goes at index 0. Product tags follow: one for HTML content,
    // otherwise at most two. For example, a non-HTML item with products [A,B,C] gets tags A and B.
    if (!mHideColumnTag) {//资讯表显示栏目类型
      val columnGroup = attrs?.columnGroup
      if (!columnGroup.isNullOrEmpty()) {
        columnTab = columnGroup[0]
        tagList.add(0, columnTab)
      }

      val productGroup = attrs?.productGroup

      if (!productGroup.isNullOrEmpty()) {
        if (body?.contentType == "text/html") {
          tagList.add(productGroup.first())
        } else {
          if (productGroup.size > 2) {
            tagList.add(productGroup[0])
            tagList.add(productGroup[1])
          } else {
            tagList.addAll(productGroup)
          }
        }
      }

    } else {//精选表隐藏栏目类型
      // With the column tag hidden there is room for more products: at most two for HTML and three
      // otherwise. For example, [A,B,C,D] without HTML gives A, B and C.
      val productGroup = attrs?.productGroup
      if (!productGroup.isNullOrEmpty()) {
        if (body?.contentType == "text/html") {
          if (productGroup.size > 2) {
            tagList.add(productGroup[0])
            tagList.add(productGroup[1])
          } else {
            tagList.addAll(productGroup)
          }
        } else {
          if (productGroup.size > 3) {
            tagList.add(productGroup[0])
            tagList.add(productGroup[1])
            tagList.add(productGroup[2])
          } else {
            tagList.addAll(productGroup)
          }
        }
      }
    }

    // The tag view gets the theme before setData so that the tags are drawn in the right colors.
    helper.itemView.findViewById<TagListView>(R.id.tags).setTheme(theme)

    // Pinned items get a leading space, and an ImageSpan replaces character 0 to 1 so the pin icon
    // shows in its place.
    if (item!= null && item.isTop){
      val builder = SpannableStringBuilder(" ${body?.title}")
      val span = ImageSpan(mContext, R.drawable.ic_pin)
      builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
      helper.itemView.findViewById<TextView>(R.id.tv_title).text = builder
    }else{
      helper.itemView.findViewById<TextView>(R.id.tv_title).text = body?.title
    }

    // Read titles are greyed only in the white theme; the black theme uses one color whether or
    // not the item is read.
    if (theme == THEME_WHITE) {
      helper.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(if (body?.hasRead == true) readedColors else normalColors)
    } else {
      helper.itemView.findViewById<TextView>(R.id.tv_title).setTextColor(blackThemeColor)
    }

    // columnTab stays empty when the column tag is hidden or the item has no column group.
    helper.itemView.findViewById<TagListView>(R.id.tags)
        .setData(mHideColumnTag, tagList, columnTab)

    helper.itemView.findViewById<TagListView>(R.id.tags)
        .setOnItemClickListener {
          switchToDetail(body, position)
        }

    // A missing publish time becomes 0L, so a time string is still formatted.
    val milTime = item?.publishTime ?: 0L
    if (TimeUtils.isToday(milTime)) {
      helper.itemView.findViewById<TextView>(R.id.tv_time).text = "今天 ${FormatUtil.time2Str(milTime, "HH:mm")}"
    } else {
      helper.itemView.findViewById<TextView>(R.id.tv_time).text = "${FormatUtil.time2Str(milTime, "MM月dd日 HH:mm")}"
    }

    // Only the black theme overrides the time color; the white theme keeps the color from the
    // layout.
    if (theme == THEME_BLACK) {
      helper.itemView.findViewById<TextView>(R.id.tv_time).setTextColor(blackTimeColor)
    }

    when (helper.itemViewType) {
      NewsBean.TYPE_ARTICAL//文章
      -> {
        helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_artical).setImageUrl(attrs?.poster)
      }
      NewsBean.TYPE_TEXT//文字
      -> {
        // For "kx" items, title and content are joined inside 【】 only when both are present;
        // otherwise the content is shown, or "" if it is empty. For example, title "A" with empty
        // content shows "". Other types show the title, or the content if the title is empty.
        val text = if (body?.type == "kx") {
          if (body?.title.isNullOrEmpty() || body?.content.isNullOrEmpty()) {
            if (body?.content.isNullOrEmpty()) {
              ""
            } else {
              body?.content
            }
          } else {
            "【${body?.title}${body?.content}】"
          }
        } else {
          if (body?.title?.isNotEmpty() == true) {
            body?.title
          } else {
            body?.content
          }
        }
        // This replaces the title set earlier, so text rows show the composed text, with the same
        // pin handling.
        if (item != null && item.isTop){
          val builder = SpannableStringBuilder(" $text")
          val span = ImageSpan(mContext, R.drawable.ic_pin)
          builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          helper.itemView.findViewById<TextView>(R.id.tv_title).text = builder
        }else{
          helper.itemView.findViewById<TextView>(R.id.tv_title).text = text
        }

      }
      NewsBean.TYPE_TEXT_IMG//文字图片
      -> {
        // For this type the content field holds the image URL.
        val content = body?.content
        if (content.isNullOrEmpty()) {
          helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_img).gone()
        } else {
          helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_img).visibility = View.VISIBLE
          helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_img).setImageUrl(content)
          helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_img).setOnClickListener {
            // Opens the image pager on that single URL at index 0.
            ARouter.getInstance().build("/app/image-pager")
                .withInt("position", 0)
                .withStringArrayList("img_urls", arrayListOf(content))
                .navigation()
          }
        }
      }
      NewsBean.TYPE_VOICE//声音
      -> {
        // Audio rows take the data position into account; see setVoiceData.
        setVoiceData(helper.itemView, body, position)
      }
      NewsBean.TYPE_VIDEO//视频
      -> {
        setVideoData(helper.itemView, body, position)
      }
      NewsBean.TYPE_PDF//pdf文件
      -> {
        // The layout holds one button per theme: only the matching one is shown and given the text
        // and click handler.
        val pdfButton = helper.itemView.findViewById<SuperButton>(if (theme == THEME_WHITE) R.id.btn_pdf_white else R.id.btn_pdf_black)
        helper.itemView.findViewById<SuperButton>(R.id.btn_pdf_white).showElseGone { theme == THEME_WHITE }
        helper.itemView.findViewById<SuperButton>(R.id.btn_pdf_black).showElseGone { theme == THEME_BLACK }

        if (!attrs?.filename.isNullOrEmpty()) {
          pdfButton.text = attrs?.filename
        } else {
          // Fallback label used when no filename is present.
          pdfButton.text = "查看文件"
        }

        pdfButton.setOnClickListener {
          // Passes the content as the file URL and the filename as the screen title.
          ARouter.getInstance()
              .build("/app/pdf")
              .withString("url", body?.content)
              .withString("title", body?.attrs?.filename)
              .navigation()
        }

      }
      else -> {

      }
    }

    // Tapping the whole row does the same as tapping a tag.
    helper.itemView.setOnClickListener {
      switchToDetail(body, position)
    }
  }

  /**
   * Saves the id and publish time in NewsDao and marks the body as read. notifyItemChanged then
   * rebinds the row so the title turns grey. Next it uploads a "news-detail" activity event and
   * opens the web view with the article URL built from the id.
   */
  private fun switchToDetail(body: NewsBody?, position: Int) {
    val newsId = body?.id
    NewsDao.add(newsId, body?.publishTime)
    body?.hasRead = true
    notifyItemChanged(position)
    UserActivityService.upload(null, "news-detail")

    val baseUrl = "http://www.news-site.example/h5/article.html?id=$newsId"
    // Debug builds append dev=1 to the article URL.
    val url = if (isDebugMode()) {
      "$baseUrl&dev=1"
    } else {
      baseUrl
    }
    ARouter.getInstance().build("/app/webview")
        .withString("url", url)
        .withString("id", newsId)
        .withBoolean("showShare", true)
        .navigation()
  }

  /**
   * Puts the shared audio player view into the row's voice container and links taps on it to play
   * or pause.
   */
  private fun setVoiceData(
      view: View,
      body: NewsBody?,
      position: Int
  ) {
    // The wrapper is keyed by the position in the data, that is the adapter position minus the
    // header count.
    val audioItemWrapper = listItemAudioPlayer?.getAudioItemWrapper(this, position - headerLayoutCount)
    audioItemWrapper?.setSource(body?.content)
    val audioPlayerLayout = audioItemWrapper?.iAudioPlayerView?.realView as AudioPlayerLayout
    body?.attrs?.audioLength?.let {
      // The length is multiplied by 1000 and truncated; for example 12.5 becomes 12500.
      audioPlayerLayout.setTotalLength((it * 1000).toInt())
    }

    // A view can have only one parent, so the player layout is detached from any earlier container
    // before it is added here.
    if (audioPlayerLayout.parent != null) {
      (audioPlayerLayout.parent as ViewGroup).removeAllViews()
    }
    // Clears the container first so a recycled row never holds two player views.
    if (view.findViewById<FrameLayout>(R.id.fl_voice).childCount > 0) {
      view.findViewById<FrameLayout>(R.id.fl_voice).removeAllViews()
    }
    view.findViewById<FrameLayout>(R.id.fl_voice).addView(audioPlayerLayout)

    audioPlayerLayout.setOnClickListener {
      // Starting the audio also pauses any GSY video, so the two do not play at the same time.
      listItemAudioPlayer?.togglePlay(position - headerLayoutCount)
      GSYVideoManager.onPause()
    }
  }

  /**
   * Sets up the row's video player when the layout contains one; rows without R.id.video are left
   * alone.
   */
  private fun setVideoData(view: View,body: NewsBody?, position: Int) {
    val player = view.findViewById<LiveVideoPlayer>(R.id.video)
    if (player != null) {
      // The content field is the video URL; it is passed with caching turned on and an empty
      // title.
      player.setUpLazy(body?.content, true, null, null, "")
      // 全屏按钮
      player.fullscreenButton.setOnClickListener {
        player.startWindowFullscreen(mContext, false, true)
      }
      // 设置播放的标签
      player.setPlayTag("tag_live_tab")
      // 设置播放的位置
      player.setPlayPosition(position)
      // 增加封面
      val imageView = ImageView(mContext)
      player.titleTextView.gone()
      player.backButton.gone()
      player.setAutoFullWithSize(true)
      // 音频焦点冲突时是否释放
      player.setReleaseWhenLossAudio(true)
      // 全屏动画
      player.setShowFullAnimation(false)

      // Uses the poster as the cover image shown before playback.
      imageView.setImageUrl(body?.attrs?.poster)
      player.thumbImageView = imageView
      // 小屏时不触摸滑动
      player.setIsTouchWiget(false)

      // Lets the video player work with the shared list audio player.
      player.setListItemAudioPlayer(listItemAudioPlayer)
    }

  }

  /**
   * Should be called before voice rows are bound, because setVoiceData reads this field.
   */
  fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
    this.listItemAudioPlayer = listItemAudioPlayer

  }

  /**
   * Expects THEME_WHITE or THEME_BLACK; call a notify method afterwards to redraw rows that are
   * already visible.
   */
  fun setTheme(theme: Int) {
    this.theme = theme
  }

  /**
   * When true, rows drop the column tag and show more product tags; this takes effect on the next
   * bind.
   */
  fun isHideColumnTag(hideColumnTag: Boolean) {    //是否隐藏column标签
     mHideColumnTag = hideColumnTag
  }
}
