/*
 * Binds research-report news items into list rows. Each row gets a header in either history or
 * today style, then a media area set by the item's type: images, an inline audio player, a lazily
 * set-up video or a PDF button. Audio views come from an externally set ListItemAudioPlayer, which
 * indexes items by adapter position minus the header count. Tapping a row stores it as read,
 * rebinds it and opens the article page in a web view. convert reads the mode flag and the player
 * on every bind, so the two setters affect only rows bound after they are called.
 */
package com.zenvora.qzx.cbt

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.db.NewsDao
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.NewsBody
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.setMultiImage
import kotlinx.android.synthetic.main.item_history_report.view.*

class HistorySearchReportAdapter  :BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_history_report),
    AudioItemWrapperProvider<AudioPlayerLayout> {

    //是否历史研究报告
    private var mIsHistory=false

    //音频播放器
    private var listItemAudioPlayer: ListItemAudioPlayer?=null

    // Builds a new full-width player view with no extra data for the requested position;
    // setVoiceData detaches it from any earlier parent before putting it into a row.
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        val mediaPlayer=AudioPlayerLayout(mContext)
        mediaPlayer.layoutParams= ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        return AudioItemWrapper(mediaPlayer, null)
    }

    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        val body=item?.body
        val attrs=body?.attrs
        val position = helper.adapterPosition
        val view = helper.itemView
        // A missing publish time falls back to 0, so the row still gets a formatted time string.
        val time = body?.publishTime?:0L
        val timeText=FormatUtil.time2Str(time,"yyyy/MM/dd HH:mm")

        val categoryList=attrs?.productGroup
        // Only the first product group is shown; a null or empty list gives an empty category.
        val category= if (categoryList!=null && categoryList.isNotEmpty()) categoryList.first() else ""
        if(mIsHistory){//历史研报
            view.tv_type.text=mContext.getString(R.string.history_report)

            // In history mode an empty category hides both the type label and the category,
            // leaving the row with no header tags.
            if(category.isEmpty()) {
                view.tv_report_category.gone()
                view.tv_type.gone()
            }else {
                view.tv_type.show()
                view.tv_report_category.show()
            }
            view.tv_report_time.gone()
            view.tv_report_category.text=category
        }else{//今日研报
            view.tv_type.text=mContext.getString(R.string.today_report)
            view.tv_report_category.gone()
            view.tv_report_time.show()
            view.tv_report_time.text=timeText
        }

        view.tv_title.text = body?.title
        view.tv_content.text = body?.summary
        // The summary is hidden when it is null or empty.
        view.tv_content.showElseGone {body?.summary?.isNotEmpty()?:false }

        setViewByType(view,item,position)

        helper.itemView.setOnClickListener {
            switchToDetail(body,position)
        }

    }


    //根据类型显示view
    private fun setViewByType(view:View?,item:NewsBean?,position:Int){
        if(item==null)
            return
        val body=item.body
        val attrs=body?.attrs
        // The media area is shown by default and hidden only in the else branch for unknown types.
        view?.fl_content?.show()
        when(item.type_2){
            NewsBean.TYPE_ARTICAL -> {//单图
                // The poster is wrapped in a one-element list, so a missing poster gives a list
                // holding an empty string, not an empty list.
                val list=ArrayList<String>().apply {  add(attrs?.poster?:"") }
                showImageView(view,list)
            }
            NewsBean.TYPE_TEXT_IMG->{//多图
                showImageView(view,attrs?.images)
            }
            NewsBean.TYPE_VOICE->{//音频
                showVoiceView(view)
                setVoiceData(view,body,position)
            }
            NewsBean.TYPE_VIDEO->{//视频
                showVideoView(view)
                setVideoData(view,body,position)
            }
            NewsBean.TYPE_PDF->{//PDF
                showPdfView(view,attrs?.filename)
                // The listener is set again on every bind, so a recycled row opens the PDF of its
                // current item.
                view?.btn_pdf?.setOnClickListener {
                    ARouter.getInstance().build("/app/pdf")
                        .withString("url", body?.content)
                        .withString("title", body?.attrs?.filename)
                        .navigation()
                }
            }
            else ->{
                view?.fl_content?.gone()
            }
        }
    }

    // Each show function makes one of the four media children visible and hides the other three,
    // so a recycled row never keeps the previous item's media.
    private fun showImageView(view:View?,images:ArrayList<String>?){
        val multiImageView = view?.multi_image
        multiImageView?.setMultiImage(images)
        multiImageView?.show()
        view?.btn_pdf?.gone()
        view?.fl_voice?.gone()
        view?.video?.gone()
    }

    private fun showVideoView(view:View?){
        view?.multi_image?.gone()
        view?.btn_pdf?.gone()
        view?.fl_voice?.gone()
        view?.video?.show()
    }

    private fun showVoiceView(view:View?){
        view?.multi_image?.gone()
        view?.btn_pdf?.gone()
        view?.fl_voice?.show()
        view?.video?.gone()
    }

    private fun showPdfView(view:View?,fileName: String?){
        view?.multi_image?.gone()
        view?.btn_pdf?.show()
        view?.fl_voice?.gone()
        view?.video?.gone()
        view?.btn_pdf?.text=fileName
    }

    private fun switchToDetail(body: NewsBody?,position:Int) {
        // A row whose body has no id does nothing when tapped.
        val id = body?.id ?: return
        // The read state is saved in the database and on the in-memory body, and notifyItemChanged
        // then rebinds the row with that state.
        NewsDao.add(id, body?.publishTime)
        //设置已读
        body?.hasRead=true
        notifyItemChanged(position)
        UserActivityService.upload(null, "news-detail")
        val str = "http://articles.example/h5/article.html?id="
        var url = str+id
        // In debug builds an id of 42 gives a URL ending in ?id=42&dev=1.
        if (isDebugMode()) url += "&dev=1"
        ARouter.getInstance().build("/app/webview")
            .withString("url", url)
            .withString("id", id)
            .withBoolean("showShare",true)
            .navigation()
    }

    //实时更新音频组件的数据
    private fun setVoiceData(view: View?,body: NewsBody?,position: Int){
        // The player counts items without header rows, so adapter position 3 with one header maps
        // to audio item 2.
        val audioItemWrapper=listItemAudioPlayer?.getAudioItemWrapper(HistorySearchReportAdapter@this,position-headerLayoutCount)
        audioItemWrapper?.setSource(body?.content)
        val mediaLayout = audioItemWrapper?.iAudioPlayerView?.realView as AudioPlayerLayout
        body?.attrs?.audioLength?.also {
            // The length is multiplied by 1000 before conversion, so a length of 3 is passed as
            // 3000.
            mediaLayout.setTotalLength((it*1000).toInt())
        }

        //从父view中移除所有子view
        if (mediaLayout.parent != null)
            (mediaLayout.parent as ViewGroup).removeAllViews();

        // A view can have only one parent, which is why the player view is removed from its old
        // container first; that removal also clears every other child of the old container.
        val mediaView=view?.fl_voice
        // Clearing this row's container leaves exactly one player view in it, even when the
        // recycled row held another.
        if (mediaView!!.childCount > 0)
            mediaView.removeAllViews()
        mediaView.addView(mediaLayout)

        //点击事件
        mediaLayout.setOnClickListener {
            // The toggle uses the same header-adjusted index, and pausing the shared video manager
            // stops a video from playing at the same time as the audio.
            listItemAudioPlayer?.togglePlay(position-headerLayoutCount)
            GSYVideoManager.onPause()//暂停正在播放的视频
        }
    }

    //实时更新视频组件的数据
    private fun setVideoData(view: View?,body: NewsBody?,position: Int){
        val liveVideoPlayer = view?.video ?: return

        // The item's content field is used as the video address.
        liveVideoPlayer.setUpLazy(body?.content, true, null, null, "");
        //设置全屏按键功能
        liveVideoPlayer.fullscreenButton.setOnClickListener {
            liveVideoPlayer.startWindowFullscreen(mContext, false, true)
        }
        //设置播放的tag
        liveVideoPlayer.setPlayTag("tag_live_tab");
        //设置播放位置防止错位
        liveVideoPlayer.setPlayPosition(position);
        liveVideoPlayer.titleTextView.gone()
        liveVideoPlayer.backButton.gone()

        //根据视频尺寸，告诉ijk选择使用模式播放
        liveVideoPlayer.setAutoFullWithSize(true)
        //音频焦点冲突时是否释放
        liveVideoPlayer.setReleaseWhenLossAudio(true)
        //全屏动画
        liveVideoPlayer.setShowFullAnimation(false)

        // A new ImageView is created on each bind and loaded with the poster to act as the video
        // thumbnail.
        var ivTemp = ImageView(mContext)
        ivTemp.setImageUrl(body?.attrs?.poster)
        liveVideoPlayer.setThumbImageView(ivTemp)//设置加载图片
        //小屏时不触摸滑动
        liveVideoPlayer.setIsTouchWiget(false)

        // The video view receives the same list audio player that the audio rows use.
        liveVideoPlayer.setListItemAudioPlayer(listItemAudioPlayer)

    }

    // Chooses between the history and today header styles that convert applies.
    fun setHistoryReport(isHistory:Boolean){
        mIsHistory=isHistory
    }

    fun setListItemAudioPlayer(player:ListItemAudioPlayer?){
        listItemAudioPlayer=player
    }

}
