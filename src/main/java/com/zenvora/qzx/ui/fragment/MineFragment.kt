/*
 * Renders the account screen in one of three states (a full user, a phone-only login, or logged
 * out) and routes taps on its rows to navigation, dialing or popups. Each tap is also reported to
 * analytics. initView registers the fragment on the default EventBus. Login, phone-login, bind and
 * refresh events then redraw the header on the main thread through refreshUI or showPhoneLogin.
 * Message-count events, triggered by the recount in onResume, toggle the red dot on iv_msg.
 */
package com.zenvora.qzx.ui.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.aiconnect.AiMessageService
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.callPhone
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.getPhoneAndToken
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.logout
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.BindPhoneToWxEvent
import com.zenvora.qzx.model.LoginEvent
import com.zenvora.qzx.model.PhoneLoginEvent
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.model.RefreshUserEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.activity.MeActivity
import com.zenvora.qzx.ui.activity.UmVertifyHelper
import com.zenvora.qzx.ui.dialog.UserInfoTestDialog
import com.zenvora.qzx.ui.view.PopAiConnectMsgView
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.uploadLogout
import com.zenvora.qzx.util.uploadOnclickNewsCenter

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    /**
     * Built lazily on first use: refreshUI calls init() when the user has no bound phone, and the
     * avatar-area tap calls auth().
     */
    private val umVerifyHelper by lazy { UmVertifyHelper(mActivity, true) }

    //连续点击头像的次数
    private var avatarTapCount = 0

    override fun getLayoutId() = R.layout.fragment_mine

    override fun initView() {
        super.initView()

        initClickListener()

        // Only a first guess; refreshUI shows the row again for a user object or a phone-token
        // login.
        if (User.isLogin()) {
            rl_login_out.show()
        } else {
            rl_login_out.gone()
        }

        // Registration lets the @Subscribe methods below receive posted events.
        EventBus.getDefault().register(this)
        tv_detail_about_us.text = "当前版本 V${AppUtils.getAppVersionName()}"
        refreshUI()
        getNoticeNum()

        // Initial dot state comes from the cached total; later changes arrive through
        // onTotalMsgEvent.
        iv_msg.showElseGone {
            AiMessageService.getTotalMsgCount() > 0
        }
    }

    override fun onResume() {
        super.onResume()

        AiMessageService.queryTotalMsgCount()
    }

    /**
     * 获取消息公告条数
     */
    private fun getNoticeNum() {
        // With no stored NOTICE time, the query starts from the current moment. The response is
        // discarded, and only errors are logged.
        val lastNoticeTime = Hawk.get<Long>("NOTICE") ?: System.currentTimeMillis()
        RetrofitManager.model
                .getNotifyNewsNum("NOTICE", lastNoticeTime)
                .subscribeBy(onError = { LogUtils.e(it) },
                        onNext = {})
    }

    private fun initClickListener() {
        iv_back.setOnClickListener { mActivity.finish() }

        // 获取信息
        ll_news.setOnClickListener {
            // Shifts the popup 78dp left and 16dp up relative to the tapped view.
            PopAiConnectMsgView(mActivity).showAsDropDown(it, -ConvertUtils.dp2px(78f), -ConvertUtils.dp2px(16f))
            MobclickAgent.onEvent(context, "ClickMyMessageCentre")
            (activity as MeActivity).uploadOnclickNewsCenter()
        }

        // 用户反馈
        rl_suggest.setOnClickListener {
            MobclickAgent.onEvent(context, "ClickMyAdvice")
            UserActivityService.upload(this, "me-feedback")
            ARouter.getInstance().build("/mine/feedback").navigation()
        }

        // 关于我们
        rl_about_us.setOnClickListener {
            MobclickAgent.onEvent(context, "ClickMyAboutUs")
            UserActivityService.upload(this, "me-about")
            ARouter.getInstance()
                .build("/app/webview")
                .withString("__title", "关于我们")
                .withString("url", "https://www.company.example/h5/about.html?ver=${AppUtils.getAppVersionName()}")
                .navigation()
        }

        // 图像点击区域
        cl_user_area.setOnClickListener {
            if (User.isLogin()) {
                // Comparing with false skips a null user, so a login without a user object does
                // nothing here.
                if (User.getCurrentUser()?.isBindPhone() == false) {
                    MobclickAgent.onEvent(context, "ClickBindPhone")
                    umVerifyHelper.auth()
                }
            } else {
                MobclickAgent.onEvent(context, "ClickMyToLogin")
                ARouter.getInstance().build("/app/login").navigation()
            }
        }

        //退出登陆
        rl_login_out.setOnClickListener {
            MobclickAgent.onEvent(context, "ClickOutLogin")
            (activity as MeActivity).uploadLogout()
            // The header is reset locally right after logout; no event is posted for other
            // screens.
            User.logout()
            showLogOutUI()
        }
        //联系客服
        rl_custom_service.setOnClickListener {
            MobclickAgent.onEvent(context, "ClickMyExclusiveTeacher")
            UserActivityService.upload(this, "me-contact")
            activity.callPhone()
        }

        //连续点击头像是出隐藏窗口
        civ_head.setOnClickListener {
            // Pre-increment makes the 15th tap open the dialog; the count then restarts from zero.
            if (++avatarTapCount >= 15) {
                UserInfoTestDialog(context).show()
                avatarTapCount = 0
            }
        }

    }

    /**
     * 登陆成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        refreshUI()
    }

    /**
     * 手机登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneLoginEvent(event: PhoneLoginEvent? = null) {
        showPhoneLogin()
    }

    /**
     * 绑定手机事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindPhone(event: BindPhoneToWxEvent? = null) {
        refreshUI()
    }

    private fun showPhoneLogin() {
        rl_login_out.show()
        User.getPhoneAndToken()?.phone?.let { phone ->
            tv_nickname.text = "USER-${phone.substring(7, phone.length)}"
            tv_notice.text = FormatUtil.replaceNum2Star(phone)
        }
    }

    /**
     * 刷新个人数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshUserEvent(event: RefreshUserEvent? = null) {
        LogUtils.e("收到用户信息刷新事件")
        refreshUI()
    }

    /**
     * 信息红点通知
     */
    @Subscribe
    fun onTotalMsgEvent(event: QueryMsgCountEvent? = null) {
        // A null event counts as 0 and hides the dot. With no thread mode set, EventBus delivers
        // this on the posting thread.
        val totalMsg = event?.msgCount ?: 0
        iv_msg.showElseGone { totalMsg > 0 }
    }

    /**
     * 刷新个人信息
     */
    private fun refreshUI() {
        // 刷新UI
        if (User.getCurrentUser() != null) {
            User.getCurrentUser()?.let {
                rl_login_out.show()
                // 设置昵称
                tv_nickname.text = it.nickname
                // 加载头像
                civ_head.setImageUrl(it.avatar, R.drawable.ic_head_logout)

                // 是否绑定过手机号码
                if (it.isBindPhone()) {
                    tv_bind_phone.gone()
                    it.attrs?.phone?.let {
                        tv_notice.text = FormatUtil.replaceNum2Star(it)
                    }
                } else {
                    tv_bind_phone.show()
                    // Prepares verification so a later tap on cl_user_area can start auth().
                    umVerifyHelper.init()
                    tv_notice.text = "您当前尚未绑定手机"
                }
            }
        } else if (User.getPhoneAndToken() != null) {
            showPhoneLogin()
        }
        // Every refresh re-queries the notice count.
        getNoticeNum()
    }

    /**
     * Mirrors the logged-out header: hides logout and bind rows and restores the default avatar.
     */
    private fun showLogOutUI() {
        rl_login_out.gone()
        tv_nickname.text = "未登录"
        tv_notice.text = "点击立即登录"
        tv_bind_phone.gone()
        civ_head.setImageResource(R.drawable.ic_head_logout)
    }

}
