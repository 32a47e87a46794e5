/*
 * Loads one article by the id taken from its route path and shows its title, publish time and
 * body. Video articles also get an embedded player. onInit sets the layout, then ARouter.inject
 * fills articleId, and then getDetailData fetches the article. For type "VIDEO", the summary is
 * shown as HTML, content is used as the video url and img as the cover. Other types render content
 * as HTML and hide the video frame. The lifecycle overrides forward pause, resume and destroy to
 * GSYVideoManager so playback follows the screen.
 */
package com.zenvora.qzx.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.ImageView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_getting_started_detail.*
import kotlin.jvm.JvmField

/**
 * The {articleId} segment reaches the activity as the "articleId" extra that the injector reads.
 */
@Route(path = "/getting/started/detail/{articleId}")
class GettingStartedDetailActivity : BaseActivity() {
    /**
     * A plain public field lets the injector assign it directly. The empty default remains when no
     * extra is supplied.
     */
    @JvmField
    @Autowired
    var articleId: String = ""

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_getting_started_detail)
        // This must run before getDetailData, or the request would go out with the empty default
        // id.
        ARouter.getInstance().inject(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar_title.text = "详情"
        getDetailData()
    }

    @SuppressLint("SetTextI18n")
    private fun getDetailData() {
        // The request is bound to ON_DESTROY, so results stop reaching the views once the activity
        // is destroyed.
        RetrofitManager.model.getArticleDetail(articleId).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onError = {
                            Toast.makeText(this@GettingStartedDetailActivity, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                        },
                        onNext = {
                            it.info.run {
                                tv_title_detail.text = title
                                tv_time_detail.text = "发布于${TimeFormatUtils.timeArticleDetail(publishTime)}"
                                // The type string is matched exactly. Any other value, including
                                // null, takes the text-only branch.
                                if (type=="VIDEO"){
                                    tv_content_detail.text = Html.fromHtml(summary)
                                    fl_video_master_explain.show()
                                    // For video articles, content holds the stream url rather than
                                    // body text.
                                    initVideoPlayer(content,img)
                                }else{
                                tv_content_detail.text = Html.fromHtml(content)
                                fl_video_master_explain.gone()
                            }}
                        })
    }

    private fun initVideoPlayer(url: String?, imgUrl: String?) {
        val videoPlayer = getting_started_video
        videoPlayer.setUpLazy(url, true, null, null, "")
        videoPlayer.fullscreenButton.setOnClickListener {
            videoPlayer.startWindowFullscreen(videoPlayer.context, false, true)
        }
        videoPlayer.setPlayTag("tag_live_tab")
        videoPlayer.titleTextView.gone()
        videoPlayer.backButton.gone()
        videoPlayer.setAutoFullWithSize(true)
//音频焦点冲突时是否释放
        videoPlayer.isReleaseWhenLossAudio = true
        videoPlayer.setShowFullAnimation(false)
        // The thumbnail ImageView is built only when Glide hands over a drawable, and that
        // drawable becomes its background.
        val target: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val imageView = ImageView(videoPlayer.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.background = resource
                videoPlayer.setThumbImageView(imageView)
            }
        }
        Glide.with(videoPlayer.context).load(imgUrl).apply(RequestOptions()
                .placeholder(com.zenvora.qzx.R.drawable.drawable_default_img) //图片加载出来前，显示的图片
                .error(com.zenvora.qzx.R.drawable.drawable_default_img)).into(target)
        // Touch gestures on the player surface are turned off.
        videoPlayer.setIsTouchWiget(false)


    }

    override fun onPause() {
        super.onPause()
        // Pauses the player's shared manager together with the activity.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()

        GSYVideoManager.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases every player held by the shared manager when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
