/*
 * Hosts an X5 web view with a JavaScript bridge, adds the user's token to the start URL and turns
 * named bridge calls into native navigation, sharing, tracking and permission flows. initView
 * reads the url and id arguments, registers on EventBus, builds the progress bar and web view
 * inside ll_group and starts the article-detail request. lazyload then installs the clients and
 * handlers and loads the URL. LoginEvent and BindPhoneToWxEvent resume flows that began before the
 * user logged in or bound a phone, using firstUrl and the stored sbsData.
 */
package com.zenvora.qzx.base

import android.Manifest
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import cn.galtaria.jsbridge.x5.lib.BridgeHandler
import cn.galtaria.jsbridge.x5.lib.BridgeWebViewClient
import cn.galtaria.jsbridge.x5.lib.CallBackFunction
import cn.galtaria.jsbridge.x5.lib.DefaultHandler
import cn.galtaria.jsbridge.x5.lib.X5WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.umeng.analytics.MobclickAgent
import com.zenvora.base.util.navigateToMarket
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.REQUEST_PERMISSION
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.ArticalBean
import com.zenvora.qzx.model.BindPhoneToWxEvent
import com.zenvora.qzx.model.ClickSbsWebBottomEvent
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.model.UserCategoryData
import com.zenvora.qzx.ui.activity.UmVertifyHelper
import com.zenvora.qzx.ui.dialog.ShareDialog
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.parseJSONObject
import com.zenvora.qzx.util.shareWx
import com.zenvora.qzx.util.startHtml
import com.zenvora.qzx.util.subscribeBy

import kotlinx.android.synthetic.main.fragment_webview_no_title.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

const val OAUTH = "oauth"

open class WebFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    //分享图片需要的写存储权限
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Start URL from the arguments. A leading oauth is rewritten to https once the user is logged
     * in, and the URL is reloaded on each LoginEvent.
     */
    var firstUrl: String? = null

    private var id = ""
    /**
     * Receives page titles from onReceivedTitle via setTitle; it does nothing unless the host
     * replaces it, as WebActivity does when no title extra is given.
     */
    var titleBlock: (String?) -> Unit = {}
    private var shareDialog: ShareDialog? = null
    /**
     * Filled asynchronously by getArticalDetial and read by the share handler and ShareDialog; it
     * stays null when no id was passed or until the response arrives.
     */
    var articalBean: ArticalBean? = null
    private var progress: ProgressBar? = null
    /**
     * Created in initView rather than taken from the layout; WebActivity reads it to decide
     * whether back should step through page history.
     */
    var web_x5: X5WebView? = null

    val x5WebView: X5WebView?
        get() = web_x5

    private fun getArticalDetial(id: String) {
        // The request is bound to the ON_DESTROY lifecycle event and goes through filterApiError
        // before the response's info is stored.
        RetrofitManager.model
            .getArticalDetail(id)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy {
                articalBean = it.info
            }
    }

    override fun initView() {
        super.initView()
        firstUrl = arguments?.getString("url")
        id = arguments?.getString("id") ?: ""
        // Registration lets onLogin and bindPhoneEvent receive events posted on the default bus.
        EventBus.getDefault().register(this)
        progress = ProgressBar(
            mActivity,
            null,
            android.R.attr.progressBarStyleHorizontal
        )
        // The bar spans the full width and is 5 tall; LinearLayout.LayoutParams takes raw pixels
        // here, not dp.
        val progressParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            5
        )
        progress?.progressDrawable =
            ContextCompat.getDrawable(mActivity, R.drawable.drawable_web_loading)
        progress?.max = 100
        web_x5 = X5WebView(mActivity)
        val webParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // ll_group is cleared first, and the bar is added before the web view so it sits above the
        // page.
        ll_group.removeAllViews()
        ll_group.addView(progress, progressParams)
        ll_group.addView(web_x5, webParams)
        if (!TextUtils.isEmpty(id)) {
            getArticalDetial(id)
        }
    }

    override fun lazyload() {
        super.lazyload()
        // Everything below is set up before the URL is loaded at the end, so the handlers exist
        // when the first page calls the bridge.
        web_x5?.setDefaultHandler(DefaultHandler())
        web_x5?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                setTitle(title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    progress?.apply {
                        gone()
                    }
                } else {
                    progress?.apply {
                        show()
                        setProgress(newProgress)
                    }
                }
            }
        }
        web_x5?.webViewClient = object : BridgeWebViewClient(web_x5) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The bridge client decides whether to intercept. The Uri.parse result is
                // discarded, so the returned value is the bridge's answer unchanged.
                val shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(view, url)
                if (!shouldOverrideUrlLoading) {
                    try {
                        Uri.parse(url)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
                return shouldOverrideUrlLoading
            }
        }

        registerHandler()
        if (firstUrl != null) {
            // oauth开头的链接需要登录后才能打开
            if (firstUrl!!.startsWith("oauth")) {
                if (User.isLogin()) {
                    firstUrl = firstUrl?.replaceFirst("oauth", "https")
                } else {
                    ARouter.getInstance().build("/app/login").navigation()
                    mActivity.finish()
                }
            }
        }
        adjustAndloadUrl()
    }

    /**
     * Adds _token as a new query or as an extra parameter, depending on whether a ? is present,
     * and keeps any # fragment after the token. Example: page?a=1#top becomes
     * page?a=1&_token=T#top, and page#top becomes page?_token=T#top. With several # marks, only
     * the text before the first and after the last survives.
     */
    private fun adjustAndloadUrl() {
        if (firstUrl != null) {
            if (User.isLogin()) {
                // 已登录时把token拼到链接参数里，保留#后面的部分
                if (firstUrl!!.contains("#")) {
                    val urlHasSharpSplit = firstUrl!!.split("#")
                    var urlBeforeHash = urlHasSharpSplit.first()
                    val hashFragment = if (urlHasSharpSplit.size >= 2) {
                        urlHasSharpSplit.last()
                    } else {
                        ""
                    }
                    if (urlBeforeHash.contains("?")) {
                        urlBeforeHash += "&_token=" + User.getCurrentUser()?.token.toString() + "#" + hashFragment
                        loadUrl(urlBeforeHash)
                    } else {
                        urlBeforeHash += "?_token=" + User.getCurrentUser()?.token.toString() + "#" + hashFragment
                        loadUrl(urlBeforeHash)
                    }
                } else {
                    if (firstUrl!!.contains("?")) {
                        loadUrl(firstUrl + "&_token=" + User.getCurrentUser()?.token.toString())
                    } else {
                        loadUrl(firstUrl + "?_token=" + User.getCurrentUser()?.token.toString())
                    }
                }
                // For a logged-in user without a bound phone, umVerifyHelper is prepared here so
                // that trySbs can later call auth on it.
                val currentUser = User.getCurrentUser()
                if (currentUser != null && !currentUser.isBindPhone()) {
                    umVerifyHelper.init()
                }
            } else {
                loadUrl(firstUrl!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        // The regex swaps oauth only at the very start. firstUrl itself never holds the token, so
        // reloading after login appends it exactly once.
        firstUrl = firstUrl?.replaceFirst(Regex("^oauth"), "https")
        adjustAndloadUrl()
    }

    /**
     * Lazy, so it is created only when adjustAndloadUrl or trySbs first needs it.
     */
    private val umVerifyHelper by lazy {
        UmVertifyHelper(mActivity, true)
    }
    /**
     * Last trySbs payload, kept so that bindPhoneEvent can replay it after the phone-binding flow;
     * it is null until trySbs runs.
     */
    private var sbsData: JSONObject? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindPhoneEvent(event: BindPhoneToWxEvent) {
        handSbs(sbsData)
    }

    override fun onStop() {
        super.onStop()
        if (isRemoving && web_x5 != null && web_x5!!.canGoBack()) {
            web_x5?.goBack()
        }
    }

    /**
     * Each name is a bridge call the page can make. The method is open so subclasses can add or
     * replace handlers, and lazyload calls it once. None of these handlers invoke the callback
     * function, so pages get no reply.
     */
    open fun registerHandler() {
        web_x5?.registerHandler("finish", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                mActivity.finish()
            }
        })
        //通过scheme跳转页面
        web_x5?.registerHandler("nav", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                // The payload is JSON with a url field. A null parse result or an empty url does
                // nothing; otherwise the parsed Uri goes to SchemeFilterActivity as scheme_uri.
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val urlString = jsonObject.optString("url")
                    if (!TextUtils.isEmpty(urlString)) {
                        val intent = Intent(context, SchemeFilterActivity::class.java)
                        val uri = Uri.parse(urlString)
                        intent.putExtra("scheme_uri", uri)
                        startActivity(intent)
                    }
                }
            }

        })
        web_x5?.registerHandler("link", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
            }
        })
        // 打开网址
        web_x5?.registerHandler("open-website", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                // Unlike nav, the raw payload string goes to startHtml without JSON parsing.
                startHtml(context, data)
            }
        })
        // 提醒登录
        web_x5?.registerHandler("app-login", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                // Only prompts when logged out; a logged-in user's call is ignored.
                if (!User.isLogin()) {
                    MobclickAgent.onEvent(context, "ClickMyToLogin")
                    ARouter.getInstance().build("/app/login").navigation()
                }
            }
        })
        // 文章详情
        web_x5?.registerHandler("article", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val articalId = jsonObject.optString("id")
                    // Opens the article in another WebActivity with showShare true, so its share
                    // icon appears, and passes the id so that activity's fragment loads the
                    // detail. When isDebugMode() is true, &dev=1 is appended.
                    var url = "http://www.articles.example/h5/article.html?id=$articalId"
                    url = if (isDebugMode()) {
                        "$url&dev=1"
                    } else {
                        url
                    }
                    ARouter.getInstance()
                        .build("/app/webview")
                        .withString("url", url)
                        .withString("id", articalId)
                        .withBoolean("showShare", true)
                        .navigation()
                }
            }
        })
        // 用户行为收集
        web_x5?.registerHandler("track", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val e = jsonObject.optString("e")
                    val eventData = jsonObject.optJSONObject("data")
                    // The value derived from the event name e becomes the receiver, so this inside
                    // apply is that value, not the handler, and it is passed first to
                    // UserActivity.
                    UserActivityService.getUserActivityValue(e).apply {
                        UserActivityService.upload(
                            this@WebFragment,
                            UserActivity(this, e, eventData)
                        )
                    }
                }
            }
        })
        // 客户端分享
        web_x5?.registerHandler("share", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                UserActivityService.upload(null, "news-detail-share")
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val type = jsonObject.optString("type")
                    val id = jsonObject.optString("id")
                    // The link is the share_api base from ConfigCenter plus qzx?redirect= and the
                    // URL-encoded article path; for example, id 7 gives
                    // redirect=%2Farticle.html%3Fid%3D7. Title and description are empty until
                    // articalBean has loaded.
                    var articalId =
                        "/article.html?id=$id"
                    if (isDebugMode()) {
                        articalId += "&dev=1"
                    }
                    val url = ConfigCenter.getString("share_api") + "qzx?redirect=${EncodeUtils.urlEncode(articalId)}"
                    val title = articalBean?.title ?: ""
                    val description = articalBean?.content ?: ""
                    // Unknown types do nothing. Saving an image needs storage permission first, so
                    // it goes through handleSaveShareImage.
                    when (type) {
                        // 分享给微信好友
                        "wechat" -> shareWx(
                            mActivity,
                            title,
                            description,
                            url,
                            SendMessageToWX.Req.WXSceneSession
                        )
                        // 分享到朋友圈
                        "timeline" -> shareWx(
                            mActivity,
                            title,
                            description,
                            url,
                            SendMessageToWX.Req.WXSceneTimeline
                        )
                        "image" -> {
                            handleSaveShareImage()
                        }
                    }
                }
            }
        })
        // 客户端K线
        web_x5?.registerHandler("kline", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                UserActivityService.upload(null, "news-detail-market")
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val code = jsonObject.optString("code")
                    // The code is looked up in CategorySQLiteHelper, and the resulting category is
                    // sent to the market detail page.
                    val category = CategorySQLiteHelper.getCategoryWithInst(code)
                    ARouter.getInstance()
                        .build("/market/detail")
                        .withSerializable("category", category)
                        .navigation()
                }
            }
        })
        //pdf查看器
        web_x5?.registerHandler("pdf", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val url = jsonObject.optString("url")
                    val title = jsonObject.optString("title")
                    ARouter.getInstance().build("/app/pdf")
                        .withString("url", url)
                        .withString("title", title)
                        .navigation()
                }
            }
        })
        web_x5?.registerHandler("trySbs", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                // sbsData is stored before the checks, so after phone binding bindPhoneEvent
                // replays this same payload. A logged-out user is only sent to login, and onLogin
                // does not replay it.
                sbsData = parseJSONObject(data)
                if (User.isLogin()) {
                    //判断是否绑定了手机
                    val currentUser = User.getCurrentUser()
                    if (currentUser != null && currentUser.isBindPhone()) {
                        handSbs(sbsData)
                    } else {
                        //如果没有绑定手机，先进行一次授权
                        umVerifyHelper.auth()
                    }
                } else {
                    ARouter.getInstance().build("/app/login").navigation()
                }
            }
        })
        web_x5?.registerHandler("requestRight", object : BridgeHandler {
            override fun handler(data: String, function: CallBackFunction?) {
                LogUtils.d(TAG, data)
                val jsonObject = parseJSONObject(data)
                if (jsonObject != null) {
                    val type = jsonObject.optString("type")
                    val content = jsonObject.optString("content")
                    val toast = jsonObject.optString("toast")
                    showLongToast(toast)
                    if (User.isLogin()) {
                        // The backslash makes ${nickname} a literal placeholder in the page's
                        // text, which is replaced with the user's nickname. The toast is shown
                        // even when logged out.
                        UserActivityService.upload(this@WebFragment, UserActivity(content.replace("\${nickname}", User.getCurrentUser()?.nickname.toString()), type, UserCategoryData("")))
                    }
                }
            }
        })
        web_x5?.registerHandler("upgrade", object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction?) {
                mActivity.navigateToMarket()
            }
        })
    }

    /**
     * ClickSbsWebBottomEvent is posted for any non-null payload, even when the action matches no
     * branch. kline opens the first category of the fxsq lock config if there is one. open and try
     * both show a toast and upload the triple lock, differing only in the boolean.
     */
    private fun handSbs(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            val action = jsonObject.optString("action")
            EventBus.getDefault().post(ClickSbsWebBottomEvent())
            when (action) {
                "kline" -> {
                    DataManager.lockConfig?.fxsq?.getCategories()?.apply {
                        if (!this.isNullOrEmpty()) {
                            ARouter.getInstance()
                                .build("/market/detail")
                                .withSerializable("category", this.first())
                                .navigation()
                        }
                    }
                }
                "open" -> {
                    showLongToast(getString(R.string.apply_triple))
                    UserActivityService.uploadTripleLock(this, false)
                }
                "try" -> {
                    showLongToast(getString(R.string.apply_triple))
                    UserActivityService.uploadTripleLock(this, true)
                }
            }
        }
    }

    /**
     * Created once with the article bean present at first use and then reused; it passes true
     * where WebActivity's dialog passes false.
     */
    private fun showShare() {
        if (shareDialog == null) {
            shareDialog = ShareDialog(mActivity, articalBean, true)
        }
        shareDialog?.show()
    }

    //清除cookie
    private fun clearCookiesAndCache() {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null)
        } else {
            cookieManager.removeAllCookie()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview_no_title
    }

    open fun setTitle(title: String?) {
        titleBlock(title)
    }


    /**
     * Empty URLs are not loaded but are still logged. The log drops everything from _token=
     * onward, so p?a=1&_token=T#x logs p?a=1&.
     */
    open fun loadUrl(url: String) {
        if (web_x5 != null) {
            if (!TextUtils.isEmpty(url)) {
                web_x5?.loadUrl(url)
            }
            // 日志里不输出token
            Log.d(TAG, "load url: ${url.substringBefore("_token=")}")
        }
    }

    /**
     * The web view is detached from its parent before it is stopped, cleared and destroyed, and
     * all of this happens before super.onDestroy.
     */
    override fun onDestroy() {
        if (web_x5 != null) {
            val viewGroup = web_x5?.parent
            if (viewGroup != null) {
                (viewGroup as ViewGroup).removeView(web_x5)
            }
            web_x5?.stopLoading()
            web_x5?.settings?.javaScriptEnabled = false
            web_x5?.clearHistory()
            web_x5?.clearView()
            web_x5?.removeAllViews()
            web_x5?.destroy()
        }
        super.onDestroy()
    }

    private fun handleSaveShareImage() {
        if (EasyPermissions.hasPermissions(mActivity, *permissions)) { //有写存储权限则直接分享，否则先请求权限
            showShare()
        } else {
            // Uses the fragment's own request, so the result arrives in onRequestPermissionsResult
            // below.
            requestPermissions(permissions, REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the results to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        //权限被拒绝，提示保存失败
        showLongToast(getString(R.string.permission_denied_save_fail))
    }

    /**
     * The permission is checked again because this callback can report only some of the requested
     * permissions as granted.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LogUtils.d("onPermissionsGranted:$requestCode:${perms.size}")
        if (EasyPermissions.hasPermissions(mActivity, *permissions)) { //有写存储权限则显示分享
            showShare()
        }
    }
}
