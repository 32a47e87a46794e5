/*
 * Shows one consultation item, chosen by subjectId and subjectType from the launching intent,
 * above its comment list, and lets the user post a comment from a bottom popup. onCreate injects
 * the ids, builds the list with a detail header, and then starts two independent requests. The
 * detail response fills the header views located by initHeaderView, and the comment response
 * replaces the adapter data. Because the header view fields stay null until initRecyclerView
 * inflates the header, both requests must start after it. A successful post waits one second on
 * the handler, then reloads the comments, scrolls to the end and discards the popup, while onPause
 * and onDestroy pause and release the web view and the audio and video players.
 */
package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.galtaria.jsbridge.x5.lib.X5WebView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.garviria.mediaplayer.MediaLifeCycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setHtmlData
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.CommentRequestBody
import com.zenvora.qzx.model.MasterInfoStreamBody
import com.zenvora.qzx.ui.adapter.MasterInfoCommentAdapter
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.LiveVideoPlayer
import com.zenvora.qzx.ui.view.MultiImageLayout
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.setBackgroundAlpha
import com.zenvora.qzx.util.setMultiImage
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.subscribeResp

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.schedulers.Schedulers

/**
 * Description: 大师咨询详情
 */
@Route(path = "/detail/{subjectId}")
class MasterInfoDetailActivity : BaseActivity() {

    /**
     * Runs one second after a successful post. It refetches the comments with scrolling turned on,
     * then dismisses the popup and drops it, so the next showPopup inflates a fresh one with an
     * empty field.
     */
    private var reloadCommentsAndClosePopup: Runnable = Runnable {
        loadComment(true)
        popWindow?.dismiss()
        popWindow = null
    }
    /**
     * ARouter's inject call in onCreate fills this from the intent extra of the same name, leaving
     * it null if the extra is missing. It is passed as-is to the detail, comment and post
     * requests.
     */
    @Autowired
    @JvmField
    var subjectId: String? = null

    /**
     * Sent alongside subjectId when loading and posting comments; the detail request does not use
     * it.
     */
    @Autowired
    @JvmField
    var subjectType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_info_detail)
        // Must run before loadData, which reads subjectId and subjectType.
        ARouter.getInstance().inject(this)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // Order matters: initRecyclerView inflates the header and assigns the view fields that the
        // detail response from loadData writes into.
        initView()
        initRecyclerView()
        loadData()
    }

    /**
     * showPopup creates these lazily, and only reloadCommentsAndClosePopup sets the popup back to
     * null. etCommentPop and tvAnnounce point into the popup's content view.
     */
    private var popWindow: PopupWindow? = null
    private var etCommentPop: EditText? = null
    private var tvAnnounce: TextView? = null
    private fun initView() {
        // Tapping the comment bar opens the popup at the bottom of the root layout and dims the
        // window to half alpha, which the popup's dismiss listener restores to 1. It then asks for
        // the keyboard.
        findViewById<RelativeLayout>(R.id.rl_write_comment).setOnClickListener {
            showPopup(findViewById<RelativeLayout>(R.id.rl_master_info_detail))
            setBackgroundAlpha(0.5f, this)
            showSoft()
        }
    }

    private fun showPopup(parent: View) {
        // The popup is built once and reused until reloadCommentsAndClosePopup clears it, so typed
        // text survives closing and reopening it.
        if (popWindow == null) {
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.layout_comment_pop_up, null)
            etCommentPop = view.findViewById(R.id.et_comment_pop)
            tvAnnounce = view.findViewById(R.id.tv_announce)
            // Full width, a fixed 400 px tall, and focusable so the edit text can take input.
            popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 400, true)
        }

        popWindow?.isFocusable = true
        popWindow?.isOutsideTouchable = false

        popWindow?.setBackgroundDrawable(BitmapDrawable())
        // Resizes the popup's window for the soft keyboard so the input area stays visible.
        popWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWindow?.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        popWindow?.setOnDismissListener { setBackgroundAlpha(1f, this) }
        // Posts whatever text the field currently holds. The watcher below enables this button
        // only when the text is 1 to COMMENT_LIMIT_SIZE characters long.
        tvAnnounce?.setOnClickListener {
            val string = etCommentPop?.text.toString()
            val comment = CommentRequestBody(content = string)
            sendPostComment(comment)
        }
        etCommentPop?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                // Example: with 0 or 141 characters the button is disabled and gray; with 1 to 140
                // characters it is enabled and red.
                tvAnnounce?.isEnabled = !TextUtils.isEmpty(s) && length <= COMMENT_LIMIT_SIZE
                if (TextUtils.isEmpty(s) || length > COMMENT_LIMIT_SIZE) {
                    tvAnnounce?.setBackgroundResource(R.drawable.bg_rectangle_gray6)
                } else {
                    tvAnnounce?.setBackgroundResource(R.drawable.bg_rectangle_red4)
                }
            }
        })
    }

    private fun showSoft() {
        // Runs on a later turn of the handler, after showPopup has attached the popup and set
        // etCommentPop, then shows the keyboard and moves focus into the field.
        handler.postDelayed({
            val imm = etCommentPop?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS)
            etCommentPop?.isFocusable = true
            etCommentPop?.isFocusableInTouchMode = true
            etCommentPop?.requestFocus()
        }, 0)
    }

    private var masterInfoCommentAdapter: MasterInfoCommentAdapter? = null
    private fun initRecyclerView() {
        masterInfoCommentAdapter = MasterInfoCommentAdapter()
        findViewById<RecyclerView>(R.id.rv_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_detail).adapter = masterInfoCommentAdapter
        masterInfoCommentAdapter?.setHeaderAndEmpty(true)
        // The detail header goes first and the common header second. The footer comes after the
        // comments.
        masterInfoCommentAdapter?.addHeaderView(getCommentInfoHeader())
        masterInfoCommentAdapter?.addHeaderView(getCommentCommonHeader())
        masterInfoCommentAdapter?.setFooterView(getCommentFooter())
        masterInfoCommentAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_detail))
        masterInfoCommentAdapter?.setEmptyView(R.layout.view_layout_empty)
    }


    /**
     * Inflates the detail header and records its child views in the fields that initMasterInfo
     * fills.
     */
    private fun getCommentInfoHeader(): View {
        val view = View.inflate(this, R.layout.item_comment_info_header, null)
        initHeaderView(view)
        return view
    }

    private fun getCommentCommonHeader(): View {
        return View.inflate(this, R.layout.item_comment_common_header, null)
    }

    private fun getCommentFooter(): View {
        return View.inflate(this, R.layout.item_comment_footer, null)
    }

    /**
     * The two requests run independently and either may finish first, since each one touches only
     * its own views.
     */
    private fun loadData() {
        loadMasterInfoDetail()
        loadComment()
    }

    /**
     * Header views stay null until initHeaderView runs. initMasterInfo calls show only on the ones
     * that match the content kind.
     */
    private var avatar: CircleImageView? = null
    private var name: TextView? = null
    private var time: TextView? = null
    private var title: TextView? = null
    private var content: TextView? = null
    private var videoContainer: FrameLayout? = null
    private var videoView: LiveVideoPlayer? = null
    private var audioPlayerLayout: AudioPlayerLayout? = null
    private var multiImage: MultiImageLayout? = null
    private var webView: X5WebView? = null
    /**
     * initPlayer creates the player only for voice content. The wrapper is built on the first tap
     * and reused, so later taps toggle the same track.
     */
    private var itemAudioPlayer: ListItemAudioPlayer? = null
    private var audioItemWrapper: AudioItemWrapper<AudioPlayerLayout>? = null
    private fun initHeaderView(view: View) {
        avatar = view.findViewById(R.id.iv_avatar)
        name = view.findViewById(R.id.tv_name)
        time = view.findViewById(R.id.tv_time)
        title = view.findViewById(R.id.item_title)
        content = view.findViewById(R.id.item_content)
        webView = view.findViewById(R.id.x5_web_view)
        videoContainer = view.findViewById(R.id.fl_video)
        videoView = view.findViewById(R.id.gsy_video_player)
        audioPlayerLayout = view.findViewById(R.id.ll_audio_layout)
        multiImage = view.findViewById(R.id.grid_pictures)
    }

    private fun loadMasterInfoDetail() {
        // Subscribed on the io scheduler and disposed at ON_DESTROY. Only the info payload reaches
        // initMasterInfo; errors are just logged, which leaves the header unfilled.
        RetrofitManager.model.getMasterInfoDetail(subjectId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onNext = { initMasterInfo(it.info) }, onError = {
                    LogUtils.e(TAG, it.toString())
                })
    }

    private fun initMasterInfo(masterInfoStreamBody: MasterInfoStreamBody) {
        avatar?.setImageUrl(masterInfoStreamBody.author?.avatar)
        name?.text = masterInfoStreamBody.author?.nickname
        time?.text = "发布于${TimeFormatUtils.timeFormat(masterInfoStreamBody.publishTime)}"
        // Example: text/plain with attrs.voice shows the content as the title plus an audio bar,
        // even if video is also set. With only attrs.video it shows the content as the title plus
        // the video player. With neither it shows the title, the body text and any pictures. Any
        // other contentType fills in only the author and time.
        when {
            masterInfoStreamBody.contentType == "text/html" -> {
                title?.text = masterInfoStreamBody.title
                // The title row is hidden when the title is null or empty.
                if (masterInfoStreamBody.title == null || masterInfoStreamBody.title == "") title?.gone()
                val html = StringBuilder()
                webView?.show()
                // A null content loads an empty string into the web view.
                masterInfoStreamBody.content?.let { html.append(setHtmlData(it)) }
                webView?.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null)
            }
            masterInfoStreamBody.contentType == "text/plain" -> {
                when {
                    masterInfoStreamBody.attrs?.voice != null -> {
                        title?.text = masterInfoStreamBody.content
                        if (masterInfoStreamBody.content == null || masterInfoStreamBody.content == "") title?.gone()
                        initPlayer()
                        audioPlayerLayout?.setOnClickListener {
                            handleAudioViewClick(masterInfoStreamBody.attrs?.voice)
                        }
                    }
                    masterInfoStreamBody.attrs?.video != null -> {
                        title?.text = masterInfoStreamBody.content
                        if (masterInfoStreamBody.content == null || masterInfoStreamBody.content == "") title?.gone()
                        initVideoPlayer(masterInfoStreamBody.attrs?.video)
                    }
                    // Reached only when both voice and video are null, because the earlier
                    // branches take every other case.
                    masterInfoStreamBody.attrs?.voice == null -> if (masterInfoStreamBody.attrs?.video == null) {
                        title?.text = masterInfoStreamBody.title
                        if (masterInfoStreamBody.title == null || masterInfoStreamBody.title == "") title?.gone()
                        content?.show()
                        content?.text = masterInfoStreamBody.content
                        if (masterInfoStreamBody.attrs?.pictures != null) {
                            multiImage?.show()
                            val picturesList = arrayListOf<String>()
                            // pictures is a comma-separated list: "a,b" gives two entries, while
                            // an empty string gives one empty entry.
                            masterInfoStreamBody.attrs?.pictures?.split(",")?.let { picturesList.addAll(it) }
                            multiImage?.setMultiImage(picturesList)
                        }
                    }
                }
            }
        }
    }

    private fun initPlayer() {
        audioPlayerLayout?.show()
        audioPlayerLayout?.setContentTitle("点击播放")
        itemAudioPlayer = ListItemAudioPlayer()
        // Ties the player to this activity's lifecycle through MediaLifeCycle. The !! holds
        // because the player is assigned on the line above.
        MediaLifeCycle.createLifecycleProvider(this, itemAudioPlayer!!)
    }

    private fun handleAudioViewClick(voice: String?) {
        if (audioItemWrapper == null) {
            // The voice url is captured on the first tap, and later taps reuse this wrapper with
            // that url.
            audioItemWrapper = AudioItemWrapper(audioPlayerLayout, voice)
        }
        itemAudioPlayer?.togglePlay(audioItemWrapper)
    }


    private fun initVideoPlayer(url: String?) {
        videoContainer?.show()
        videoView?.apply {
            // setUpLazy only records the source here and defers preparing it until playback
            // starts.
            setUpLazy(url, true, null, null, "")
            // onBackPressed below leaves this fullscreen window before it ever closes the
            // activity.
            fullscreenButton.setOnClickListener { startWindowFullscreen(context, false, true) }
            setPlayTag("短评")
            titleTextView.gone()
            backButton.gone()
            setAutoFullWithSize(true)
            setReleaseWhenLossAudio(true)
            isShowFullAnimation = false
            var imageView = ImageView(context)
            imageView.apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_cover))
            }
            setThumbImageView(imageView)
            // Turns off gesture controls on the inline player.
            setIsTouchWiget(false)
        }
    }

    /**
     * isClose is true only from reloadCommentsAndClosePopup. The first load does not scroll.
     */
    private fun loadComment(isClose: Boolean = false) {
        // On success the list is replaced rather than appended, so reloading after a post does not
        // duplicate items. Errors are ignored, and the list keeps its current data.
        RetrofitManager.model.getComments(subjectId, subjectType)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onNext = {
                    masterInfoCommentAdapter?.setNewData(it.info)
                    if (isClose) {
                        masterInfoCommentAdapter?.let {
                            // Scrolls to the adapter's last position; with an itemCount of 5 this
                            // is position 4.
                            findViewById<RecyclerView>(R.id.rv_detail).scrollToPosition(it.itemCount - 1)
                        }
                    }
                }, onError = {})
    }

    private fun sendPostComment(commentRequestBody: CommentRequestBody) {
        // Posts with subjectType before subjectId, the reverse order of getComments.
        RetrofitManager.model.sendComment(subjectType, subjectId, commentRequestBody)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    // On success the caller receives RESULT_OK, and 1000 ms later the comments
                    // reload and the popup closes.
                    showLongToast("评论成功")
                    setResult(Activity.RESULT_OK, Intent())
                    handler.postDelayed(reloadCommentsAndClosePopup, 1000)
                }) {
                    // On failure only a toast appears; the popup stays open and keeps its text.
                    showLongToast("评论失败")
                }
    }

    override fun onBackPressed() {
        // A back press first leaves a fullscreen video window. Only when no such window is open
        // does the activity close.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses audio and video whenever the activity leaves the foreground.
        itemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        // Detaches the web view from its parent, then stops loading, turns off JavaScript, clears
        // it and destroys it.
        if (webView != null) {
            val parent = webView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView?.apply {
                stopLoading()
                settings?.javaScriptEnabled = false
                clearHistory()
                clearView()
                removeAllViews()
                destroy()
            }
        }
        // The players are released before super.onDestroy.
        itemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    companion object {
        /**
         * The maximum comment length, in characters, at which the send button is still enabled.
         */
        private const val COMMENT_LIMIT_SIZE = 140
    }
}
