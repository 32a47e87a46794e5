/*
 * Shows a paged news feed with pull-to-refresh and load-more, and picks the feed from the int
 * "data" argument. initView wires up a LoadSir status wrapper, the adapter and an audio player
 * shared with the adapter, and adds either a banner header (recommend type) or the column tag.
 * lazyload then fetches the first page, plus the banner for the recommend type. Paging uses
 * lastTime, the publishTime of the last item of the newest page: loadNewData resets it and
 * loadMoreData advances it, and both mark items read against a stored set first. Audio and video
 * pause with the fragment and are released on destroy.
 */
package com.zenvora.qzx.news

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.base.listener.PageSwitchListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.ADSBean
import com.zenvora.qzx.model.BannerData
import com.zenvora.qzx.model.ChangeNewsTabEvent
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import org.greenrobot.eventbus.EventBus

class NewsFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    private val mAdapter by lazy { NewsAdapter() }
    private val bannerTitle = arrayListOf<String>() // 轮播标题
    /**
     * Paging cursor for loadMoreData; it stays 0 until a non-empty page arrives, and falls back to
     * 0 when the last item has no body.
     */
    private var lastTime: Long = 0
    /**
     * Read once when the fragment is created; entries are keys built by setReadedInfo from an
     * item's id and publishTime.
     */
    private val newsReadedData = DataManager.getNewsReadedData()

    private var banner: Banner? = null // 轮播
    /**
     * Kept so a banner click position can be mapped back to its ADSBean; it is null until a
     * non-empty banner list arrives.
     */
    private var banners: List<ADSBean>? = null
    /**
     * Defaults to 0 when there are no arguments or no "data" key.
     */
    private val type by lazy { arguments?.getInt("data") ?: 0 }
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    private var loadService: LoadService<Any>? = null


    private var mask: View? = null
    private var tvTitle: TextView? = null


    override fun initView() {

        with(requireView()) {
            // The callback given to register runs when the status page asks for a reload; it shows
            // loading again and refetches the first page.
            loadService = LoadSir.getDefault().register(findViewById<SmartRefreshLayout>(R.id.refresh_view)) {
                loadService?.showLoading()
                loadNewData()
            }

            findViewById<RecyclerView>(R.id.rcv_view).apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = mAdapter
                addItemDecoration(createVerticalDividerItemDecoration(context, ColorDrawable(ContextCompat.getColor(context, R.color.color_line))))
            }

            listItemAudioPlayer = ListItemAudioPlayer()
            // The same player instance goes to the adapter, so doOnPause and onDestroy here also
            // pause and release the audio that list items play.
            mAdapter.setListItemAudioPlayer(listItemAudioPlayer)

            // Only TYPE_RECOMMAND gets the banner header; other types show the column tag instead.
            if (type == NewsHomeFragment.TYPE_RECOMMAND) {
                mAdapter.setHeaderView(getHeaderView())
            } else {
                mAdapter.isHideColumnTag(hideColumnTag = false)
            }

            showVipView()

            findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
                override fun onLoadmore(refreshlayout: RefreshLayout?) {
                    loadMoreData()
                }

                override fun onRefresh(refreshlayout: RefreshLayout?) {
                    // Clears the no-more-data state that loadMoreData sets on an empty page;
                    // without this, load-more would stay disabled after a refresh.
                    findViewById<SmartRefreshLayout>(R.id.refresh_view).resetNoMoreData()
                    loadNewData()
                }
            })
        }
    }

    private fun showVipView() {
        val clientConfig = DataManager.getClientConfig()
        // A missing client config or a missing key counts as false.
        val hasVip = clientConfig?.optBoolean("feeds-vip") ?: false
        val llVip = requireView().findViewById<LinearLayout>(R.id.ll_vip)
        llVip.showElseGone {
            // The VIP bar shows only on TYPE_VIP, and only when the client config lacks "feeds-vip"
            // or sets it false.
            !hasVip && type == NewsHomeFragment.TYPE_VIP
        }

        requireView().findViewById<SuperButton>(R.id.btn_open).setOnClickListener {
            showLongToast(getString(R.string.apply_triple))
            UserActivityService.upload(null, "news-vip-open")
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The close icon does not hide the bar itself; it posts ChangeNewsTabEvent for another
            // component to handle.
            EventBus.getDefault().post(ChangeNewsTabEvent())
        }

        // An empty listener still makes the bar clickable, so taps on it are consumed instead of
        // reaching views underneath.
        requireView().findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener {
        }
    }


    override fun lazyload() {
        // 列表
        loadNewData()
        // 轮播图
        if (type == NewsHomeFragment.TYPE_RECOMMAND) {
            loadBanner()
        }
    }

    /*** 刷新更新 **/
    private fun loadNewData() {
        // Bound to ON_DESTROY. On error the status page is shown and the refresh spinner stops. On
        // success the page is marked read before setNewData, so flags are correct at bind time. An
        // empty result shows the empty page but keeps the adapter's old items and the old
        // lastTime.
        RetrofitManager.model.getInfos(infoType()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onError = {
                    loadService?.showError()
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishRefresh()
                }, onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    setReadedInfo(list)

                    if (list.isNullOrEmpty()) {
                        loadService?.showEmpty()
                    } else {
                        // Example: if the page's last item has publishTime 1700, the next
                        // load-more requests items after 1700.
                        lastTime = list.last().body?.publishTime ?: 0
                        mAdapter.setNewData(list)
                    }
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishRefresh()
                })


    }

    /*** 加载更多 **/
    private fun loadMoreData() {

        // Unlike loadNewData, an error here only stops the load-more spinner and leaves the list
        // and status page as they were.
        RetrofitManager.model.getInfoNews(infoType(), lastTime).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onError = {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadmore()
                }, onNext = {
                    loadService?.showSuccess()
                    val list = it.info.list
                    setReadedInfo(list)
                    if (list.isNullOrEmpty()) {
                        // An empty page marks the end of the feed; this state lasts until
                        // onRefresh calls resetNoMoreData.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadmoreWithNoMoreData()
                    } else {
                        lastTime = list.last().body?.publishTime ?: 0
                        mAdapter.addData(list)
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadmore()
                    }
                })


    }

    /**
     * TYPE_VIEWPOINT and TYPE_VIP have their own feeds. Every other type, TYPE_RECOMMAND included,
     * uses the recommended feed.
     */
    private fun infoType(): String {
        return when (type) {
            NewsHomeFragment.TYPE_VIEWPOINT -> "qzx-viewpoint"
            NewsHomeFragment.TYPE_VIP -> "qzx-vip"
            else -> "qzx-zixun-recommended"
        }
    }


    private fun setReadedInfo(list: ArrayList<NewsBean>) {
        list.forEach {
            // The key is the id's string followed by publishTime's string, e.g. id 42 and
            // publishTime 1000 give "421000".
            it.body?.hasRead = newsReadedData.contains(it.body?.id.toString() + it.body?.publishTime.toString())
        }
    }

    private fun getHeaderView(): View {
        // The header gets 12dp side margins and no vertical margins.
        val sideMargin = ConvertUtils.dp2px(12f)
        val headerView = View.inflate(mActivity, R.layout.layout_banner_header, null)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(sideMargin, 0, sideMargin, 0)
        headerView.layoutParams = params

        banner = headerView.findViewById(R.id.banner)
        mask = headerView.findViewById<View>(R.id.view_mask)
        tvTitle = headerView.findViewById<TextView>(R.id.tv_title)
        // Must run after banner is assigned, because initBanner works through the banner field.
        initBanner()
        return headerView
    }

    /*** 获取banner数据 **/
    private fun loadBanner() {
        RetrofitManager.model.getFrontPage("app-qzx-news-recommend-top").bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy(onNext = {
                    onGetBanner(it.info)
                })
    }

    private fun initBanner() {
        // 设置图片加载器
        banner?.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                // Only ADSBean paths are loaded; the same default drawable serves as placeholder
                // and as error image.
                if (path is ADSBean) {
                    Glide.with(banner!!.context)
                            .load(path.img)
                            .apply(RequestOptions.placeholderOf(R.drawable.drawable_default_img).error(R.drawable.drawable_default_img))
                            .into(imageView)
                }
            }
        })?.apply {
            setOnBannerListener {
                // The click first uploads a "news-banner" activity with the banner's id. A url
                // starting with "oauth" sends a logged-out user to login and otherwise opens it in
                // the webview; any other url is parsed and passed to /app/filter as "scheme_uri".
                val url = banners?.get(it)?.url ?: ""
                val bannerId = banners?.get(it)?.id ?: ""
                UserActivityService.upload(null, UserActivity(UserActivityService.getUserActivityValue("news-banner"), "news-banner", BannerData(bannerId)))


                if (url.startsWith("oauth")) {
                    if (!User.isLogin()) {
                        ARouter.getInstance().build("/app/login").navigation()
                    } else {
                        ARouter.getInstance().build("/app/webview").withString("url", url).navigation()
                    }
                } else {
                    ARouter.getInstance().build("/app/filter").withParcelable("scheme_uri", Uri.parse(url)).navigation()
                }
            }.setIndicatorGravity(5)
        }
    }

    private fun onGetBanner(banners: List<ADSBean>?) {
        // Titles are rebuilt on every call, so they line up with the banners list and
        // onPageSelected can index them by position.
        bannerTitle.clear()
        if (banners.isNullOrEmpty()) {
            // For a null or empty list the banner only gets the default background; it is not
            // started, and this.banners keeps its previous value.
            banner?.setBackgroundResource(R.drawable.drawable_default_img)

        } else {
            banners.forEach {
                bannerTitle.add(it.title ?: "")
            }

            banner?.setOnPageChangeListener(object : PageSwitchListener {

                override fun onPageSelected(position: Int) {
                    val title = bannerTitle[position]
                    // The mask behind the caption shows only when the page has a non-empty title.
                    mask?.showElseGone { title.isNotEmpty() }
                    tvTitle?.text = title
                }
            })
            // Stored before the images are set, so click positions resolve against the list now
            // being shown.
            this.banners = banners
            banner?.setImages(banners)?.setBannerTitles(bannerTitle)
            banner?.start()
        }
    }


    private fun switchToDetail(newsId: String) {
        // In debug mode, "&dev=1" is added to the article url before it opens in the webview.
        var webUrl = "http://www.app.example/h5/article.html?id=$newsId"
        if (isDebugMode()) {
            webUrl += "&dev=1"
        }
        ARouter.getInstance().build("/app/webview").withString("url", webUrl).navigation()
    }


    override fun onPause() {
        super.onPause()
        // Pausing the fragment routes through doOnPause, which pauses both the list audio player
        // and all GSY video playback.
        doOnPause()
    }

    override fun doOnPause() {
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release happens after super.onDestroy; ON_DESTROY-bound requests were already cut off by
        // then.
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }

}

const val INFO_URL = "http://o.news-app.example/news/detail/"
