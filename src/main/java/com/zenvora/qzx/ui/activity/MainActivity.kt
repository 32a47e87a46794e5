/*
 * Hosts the bottom-tab shell. setFragment lazily creates one fragment per tab, shows it through
 * FragmentShowHelper, checks its radio button and records it in tabId. onNewIntent, which onInit
 * also calls by hand, maps an action extra to a tab and forwards any data or scheme_uri link
 * through ARouter. The self-select and trade tabs are gated: without login they launch /app/login
 * for a result, and onActivityResult then either opens the requested tab or falls back to tabId.
 * EventBus login, phone-login and logout events toggle the fl_login bar and reload the remote
 * config that loadData stores in Hawk and DataManager.
 */
package com.zenvora.qzx.ui.activity

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.widget.RadioButton
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.dx168.patchsdk.utils.DigestUtils
import com.igexin.sdk.PushManager
import com.igexin.sdk.PushService
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback
import com.vector.update_app.utils.AppUpdateUtils
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.getPhoneAndToken
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showShortToast
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.REQUEST_MARKET_SELF
import com.zenvora.qzx.commen.REQUEST_TRANSACTION
import com.zenvora.qzx.home.HomeFragment
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.LoginSuccess
import com.zenvora.qzx.model.LogoutEvent
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.model.PhoneLoginEvent
import com.zenvora.qzx.model.TradeIntent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.news.NewsHomeFragment
import com.zenvora.qzx.ui.dialog.UserAgreementDialog1
import com.zenvora.qzx.ui.fragment.InstQuoteUserFragment
import com.zenvora.qzx.ui.fragment.MarketFragment
import com.zenvora.qzx.ui.fragment.TradeFragment
import com.zenvora.qzx.ui.service.IntentService
import com.zenvora.qzx.ui.service.NetWorkBroadcastReceiver
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.OkGoUpdateHttpUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.uploadOnclickFunctionModule
import com.zenvora.qzx.util.uploadOpenApp
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Extra key constant with the same value as the literal "action" that onNewIntent reads.
 */
const val EXTRA_ACTION = "action"

@Route(path = "/app/main")
class MainActivity : BaseActivity() {


    /**
     * Created in onInit only when no phone token exists, or later in onLogoutEvent. Every use goes
     * through ?., so while it is null the login button and the trade tab's phone check do nothing.
     */
    private var umVerifyHelper: UmVertifyHelper? = null


    /**
     * Last action extra from onNewIntent, empty when absent. It is passed to NewsHomeFragment as
     * its "action" argument.
     */
    private var action = ""
    /**
     * Tab currently shown. It changes only when a tab is actually displayed, so a gated tab that
     * redirects to login leaves the previous value for onActivityResult and onResume to restore.
     */
    var tabId = R.id.tab_one
    /**
     * Data extra from the latest intent. It is forwarded on scheme navigation and given to
     * TradeFragment as its "data" argument.
     */
    private var intentData: Serializable? = null
    private var mMarketFragment: MarketFragment? = null
    private var tradeFragment: TradeFragment? = null
    private var newsHomeFragment: NewsHomeFragment? = null
    private var showHelper: FragmentShowHelper? = null
    private var homeFragment: HomeFragment? = null
    private var mSelfQuoteFragment: InstQuoteUserFragment? = null
    /**
     * Built lazily, so the same instance is registered in onInit and unregistered in onDestroy.
     */
    val networkReceiver: NetWorkBroadcastReceiver by lazy { NetWorkBroadcastReceiver() }

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_main)
        showUserAgreement()
        EventBus.getDefault().register(this)
        showHelper = FragmentShowHelper(R.id.realTabContent, supportFragmentManager)
        bottom_bar.setOnCheckedChangeListener { group, checkedId -> setFragment(checkedId) }
        // The launch intent is routed like any later one, and a tab it selects updates tabId
        // before setFragment(tabId) below shows it again. For example, action /market/home sets
        // tabId to tab_two. Action /trade/home without login leaves tab_one in place, so home
        // shows while login opens.
        onNewIntent(intent)
        initPush()
        uploadOpenApp(this)
        registerNetWorkReceiver()
        loadData()

        setFragment(tabId)
        // The condition is true only when there is neither a phone token nor a logged-in user.
        showElseGone(fl_login){
            User.getPhoneAndToken() == null && !User.isLogin()
        }
        if (User.getPhoneAndToken() == null) {
            // The second argument is true only for a logged-in user whose phone is not bound; a
            // missing current user counts as false.
            umVerifyHelper = UmVertifyHelper(this, User.isLogin() && (User.getCurrentUser()?.let { !isBindPhone(it) } ?: false))
            umVerifyHelper?.init()
        }
        btn_login.setOnClickListener {
            umVerifyHelper?.auth()
        }
    }

    /**
     * Starts three independent requests, and each stores its result when it arrives. It is called
     * again on login and logout so the configuration follows the account.
     */
    private fun loadData() {
        getMarketLoopTime()
        getClientConfig()
        getThreeLockConfig()
    }

    override fun onResume() {
        super.onResume()
        AiMessageService.queryTotalMsgCount()
        // The `!= true` test also matches a null user. So whenever there is no user, or the phone
        // is not bound, the current tab is run through setFragment again and its login and phone
        // checks apply once more.
        if (User.getCurrentUser() ?. let { isBindPhone(it) } != true){
          setFragment(tabId)

        }
    }


    /**
     * 显示用户协议
     */
    private fun showUserAgreement() {
        // Any stored value, whatever its type, counts as agreement and skips the dialog; only a
        // missing key shows it.
        Hawk.get<Any?>("IS_AGREE_USER_AGREEMENT")?.let {
            return
        }
        val userAgreementDialog1 = UserAgreementDialog1(this)
        userAgreementDialog1.show()
    }

    /**
     * 初始化个推
     */
    private fun initPush() {
        val hasWriteExternalStoragePermission = this.packageManager.checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, this.getPackageName()
        ) == PackageManager.PERMISSION_GRANTED

        val hasReadPhoneStatePermission = this.packageManager.checkPermission(
            Manifest.permission.READ_PHONE_STATE, this.getPackageName()
        ) == PackageManager.PERMISSION_GRANTED
        // Below API 23, permissions are granted at install, so the SDK starts at once. From API 23
        // on, it starts only if both permissions are already granted, while the intent service
        // below is registered in every case.
        if (Build.VERSION.SDK_INT < 23 || (hasWriteExternalStoragePermission && hasReadPhoneStatePermission)) {
            LogUtils.e(TAG, "初始化个推！！！！")
            PushManager.getInstance().initialize(applicationContext, PushService::class.java)
        }

        // 注册自定义IntentService
        PushManager.getInstance().registerPushIntentService(this, IntentService::class.java)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //初始化化系统默认路由
        var uri = intent.data
        // An explicit data URI wins; scheme_uri from the extras is used only when intent.data is
        // null.
        uri = uri ?: intent.getParcelableExtra("scheme_uri")
        //初始化自定义路由
        action = intent.getStringExtra("action") ?: ""
        intentData = intent.getSerializableExtra("data")
        val type = intent.getStringExtra("type")
        LogUtils.d(TAG, "onNewIntent $uri")

        // An unknown or empty action changes no tab.
        when (action) {
            "/news/recommend" -> {
                setFragment(R.id.tab_five)
            }
            "/news/important" -> {
                setFragment(R.id.tab_five)
            }
            "/news/kx" -> {
                setFragment(R.id.tab_five)
            }

            "/market/home" -> {
                setFragment(R.id.tab_two)
            }
            "/market/self-select" -> {
                setFragment(R.id.tab_there)
            }
            "/trade/home" -> {
                // tradeFragment stays null until the trade tab is first shown, so the category is
                // changed only on an existing fragment. A new fragment receives the TradeIntent
                // through the data argument in setFragment.
                if (intentData != null) {
                    if (intentData is TradeIntent) {
                        tradeFragment?.changeCategory((intentData as TradeIntent).category)
                    }
                }
                setFragment(R.id.tab_four)
            }

        }
        uri?.let {
            // Empty URI strings are skipped. Any other link opens through ARouter with the same
            // data and type extras.
            if (it.toString().isNotEmpty()) {
                ARouter.getInstance().build(it).withSerializable("data", intentData).withString("type", type).navigation(this)
            }
        }

    }


    /**
     * Each branch creates its fragment on first use and keeps it in a field, so later calls show
     * the same instance. tabId is set last, only after the fragment is shown, so the early returns
     * of the gated branches leave it unchanged. Ids outside the five tabs do nothing.
     */
    private fun setFragment(id: Int) {
        when (id) {
            R.id.tab_one -> {
                homeFragment ?: let {
                    homeFragment = HomeFragment()
                }
                showHelper?.showFragment(homeFragment!!)
                //打点
                uploadOnclickFunctionModule(this, 1)
                // The radio button is checked here so the bottom bar matches a tab chosen from
                // code, not only one chosen by a tap.
                if (findViewById<RadioButton>(R.id.tab_one) != null) {
                    val tabOneRadioButton: RadioButton = findViewById(R.id.tab_one)
                    tabOneRadioButton.isChecked = true
                }
                tabId = id
            }

            R.id.tab_two -> {
                mMarketFragment ?: let {
                    mMarketFragment = MarketFragment()
                }
                showHelper?.showFragment(mMarketFragment!!)
                if (findViewById<RadioButton>(R.id.tab_two) != null) {
                    val tabTwoRadioButton: RadioButton = findViewById(R.id.tab_two)
                    tabTwoRadioButton.isChecked = true
                }
                tabId = id
            }

            R.id.tab_there -> {
                // A logged-out user is sent to login with REQUEST_MARKET_SELF. onActivityResult
                // then opens this tab on RESULT_OK or restores tabId.
                if (!User.isLogin()) {

                    ARouter.getInstance().build("/app/login").withBoolean("extra_login_transaction_flag", true)
                            .navigation(this, REQUEST_MARKET_SELF)
                    return
                }

                mSelfQuoteFragment ?: let {
                    mSelfQuoteFragment = InstQuoteUserFragment()
                }
                showHelper?.showFragment(mSelfQuoteFragment!!)
                if (findViewById<RadioButton>(R.id.tab_there) != null) {
                    val tabThreeRadioButton: RadioButton = findViewById(R.id.tab_there)
                    tabThreeRadioButton.isChecked = true
                }
                tabId = id
            }

            R.id.tab_four -> {
                if (!User.isLogin()) {
                    //跳转登录
                    ARouter.getInstance().build("/app/login").withBoolean("extra_login_transaction_flag", true)
                            .navigation(this, REQUEST_TRANSACTION)
                    return
                }

                // A user without a bound phone goes through the helper instead of opening trade;
                // when there is no current user, this check passes.
                if (User.getCurrentUser() ?. let { !isBindPhone(it) }?:false){
                    //号码认证
                    umVerifyHelper?.auth()
                    return
                }

                tradeFragment ?: let {
                    tradeFragment = TradeFragment()
                }
                val bundle = bundleOf("data" to intentData)
                tradeFragment?.arguments = bundle
                showHelper?.showFragment(tradeFragment!!)
                //打点
                uploadOnclickFunctionModule(this, 4)
                if (findViewById<RadioButton>(R.id.tab_four) != null) {
                    val tabFourRadioButton: RadioButton = findViewById(R.id.tab_four)
                    tabFourRadioButton.isChecked = true
                }
                tabId = id
            }

            R.id.tab_five -> {
                newsHomeFragment ?: let {
                    newsHomeFragment = NewsHomeFragment()
                }
                val bundle = bundleOf("action" to action)
                newsHomeFragment?.arguments = bundle
                showHelper?.showFragment(newsHomeFragment!!)

                UserActivityService.upload(null, "news")
                if (findViewById<RadioButton>(R.id.tab_five) != null) {
                    val tabFiveRadioButton: RadioButton = findViewById(R.id.tab_five)
                    tabFiveRadioButton.isChecked = true
                }
                tabId = id
            }
        }
    }

    /**
     * Only the two login-gated request codes are handled. RESULT_OK opens the requested tab, and
     * any other result shows tabId again, which still holds the tab shown before login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TRANSACTION) {
            if (resultCode == Activity.RESULT_OK) {
                setFragment(R.id.tab_four)
            } else {
                setFragment(tabId)
            }
        } else if (requestCode == REQUEST_MARKET_SELF) {
            if (resultCode == Activity.RESULT_OK) {
                setFragment(R.id.tab_there)
            } else {
                setFragment(tabId)
            }
        }


    }

    /**
     * 检查整包更新
     */
    private fun queryFullUpdateInfo() {
        val params = HashMap<String, String>()
        params["appUid"] = QZXApp.APP_ID
        params["token"] = DigestUtils.md5DigestAsHex("${QZXApp.APP_ID}_${QZXApp.APP_SECRET}")
        params["versionName"] = AppUpdateUtils.getVersionName(this)
        params["channel"] = WalleChannelReader.getChannel(application) ?: ""
        params["sdkVersion"] = "1.2.7"
        UpdateAppManager.Builder()
                .setActivity(this)
                .setHttpManager(OkGoUpdateHttpUtil())
                .setUpdateUrl("${QZXApp.HOTFIX_BASE_URL}/full_update")
                .setParams(params)
                .build()
                .checkNewApp(object : UpdateCallback() {
                    override fun parseJson(json: String): UpdateAppBean {
                        LogUtils.d(TAG, json)
                        val updateAppBean = UpdateAppBean()
                        try {
                            val jsonObject = JSONObject(json)
                            val code = jsonObject.optInt("code")
                            val data = jsonObject.optJSONObject("data")
                            if (code == 200 && data != null) {
                                updateAppBean
                                        .setUpdate(if (data.optBoolean("needUpdate")) "Yes" else "No")
                                        .setNewVersion(data.optString("latestVersion"))
                                        .setApkFileUrl(data.optString("downloadUrl"))
                                        .setUpdateLog(data.optString("description"))
                                        .setConstraint(data.optBoolean("forceUpdate"))
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        return updateAppBean
                    }
                })
    }

    /**
     * 更新定时配置
     */
    private fun getMarketLoopTime() {
        // On failure, a default MarketLoopTimeDetail and the fallback trade URL are stored, so
        // readers of either Hawk key still find a value after an error.
        RetrofitManager.model.getMarketLoopTime().filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({
                    Hawk.put("MARKET_LOOP_TIME", MarketLoopTimeDetail())
                    Hawk.put("TRADE_BASE_URL", "https://trade.example/api/")
                }) {
                    Hawk.put("MARKET_LOOP_TIME", it.info.data)
                    // A null or empty tradeBaseUrl from the server also falls back to the fixed
                    // URL.
                    Hawk.put("TRADE_BASE_URL", if (it.info.data?.tradeBaseUrl.isNullOrEmpty()) {
                        "https://trade.example/api/"
                    } else {
                        it.info.data?.tradeBaseUrl
                    })
                }
    }


    /**
     * 获取客户端配置
     */
    private fun getClientConfig() {
        RetrofitManager.model.queryGateWay()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e(TAG, it.message.toString())
                }) {
                    // The same info object feeds both DataManager setters.
                    val jsonObject = it.optJSONObject("info")
                    DataManager.setClientConfigData(jsonObject)
                    DataManager.setGateWayAndTreasureConfig(jsonObject)
                }
    }


    /**
     * 三锁配置
     */
    private fun getThreeLockConfig() {
        RetrofitManager.model.getLockConfig()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e(TAG, it.message.toString())
                }) {
                    // lockConfig is replaced only on success, so an error keeps the previous
                    // value.
                    DataManager.lockConfig = it.info.data
                }
    }

    /**
     * 宝藏地图
     */
    private fun queryTreasureMapLevel() {
        RetrofitManager.model.getConfig()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e(TAG, it.message.toString())
                }) {
                    val jsonObject = it.optJSONObject("info")
                    DataManager.setGateWayAndTreasureConfig(jsonObject)
                }
    }


    private var exitTime: Long = 0

    override fun onBackPressed() {

        // A full-screen video takes the back press first, and the app stays open.
        if (GSYVideoManager.backFromWindowFull(this)){
            return
        }


        try {
            val currentTime = System.currentTimeMillis()
            // Exiting needs a second press less than 2000 ms after the first. For example, presses
            // at 10000 and 11500 ms exit, while a press at 12500 after one at 10000 only resets
            // exitTime and shows the toast again. The currentTime > exitTime test also rejects a
            // clock that moved backwards.
            if (exitTime != 0L && currentTime > exitTime && currentTime - exitTime < 2000) {
                exitTime = 0
                finish()
                // The process is killed right after finish, so no other part of the app keeps
                // running.
                android.os.Process.killProcess(android.os.Process.myPid())
            } else {
                exitTime = currentTime
                showShortToast("再按一次退出程序")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneLogin(event: PhoneLoginEvent? = null) {
        fl_login.gone()
        val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val phoneAndToken= User.getPhoneAndToken()
        val loginSuccess = LoginSuccess("p", androidID, phoneAndToken ?. phone)
        UserActivityService.upload(this, UserActivity(UserActivityService.getUserActivityValue("login"), "login", loginSuccess))
    }


    /**
     * 收到登入成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        // Reloads the three configs for the new account before the login bar is hidden.
        loadData()
        fl_login.gone()
        LogUtils.e("收到登录成功事件")
    }

    /**
     * 收到登出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent? = null) {
        loadData()
        DataManager.setConfigData(null)
        DataManager.setClientConfigData(null)
        // An existing helper is reused, or one is built with false. init runs in both cases before
        // the login bar comes back.
        umVerifyHelper = umVerifyHelper ?: UmVertifyHelper(this, false)
        umVerifyHelper?.init()
        fl_login.show()
        LogUtils.e("收到账号登出事件")
    }

    /**
     * 监听手机网络变化
     */
    private fun registerNetWorkReceiver() {
        val intentFliter = IntentFilter()
        intentFliter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFliter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onInit, which registers this instance's receiver
        // once.
        unregisterReceiver(networkReceiver)
    }




}
