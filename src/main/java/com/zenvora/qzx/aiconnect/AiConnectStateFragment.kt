/*
 * Shows the AI connection status screen for a PC-side trading link, switching among loading,
 * failure and login panels according to a state string. Callers push a state in through
 * setConnectState or setConnnectState. showViewByState then maps the state to one panel method.
 * Each panel method first calls hideLoading to clear every group, then shows only its own views
 * and rebinds the shared buttons to actions such as StompService logins. showLoading starts a
 * 90-second Timer; if it is not cancelled in time, a timeout panel is chosen from whatever state
 * is current then.
 */
package com.zenvora.qzx.aiconnect

import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import com.blankj.utilcode.util.SpannableStringUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.websocket.service.StompService
import com.zenvora.websocket.stomp.StompManager
import kotlinx.android.synthetic.main.fragment_aiconnect_fail.*
import java.util.Timer
import java.util.TimerTask

/**
 * 描述：AI连接状态界面
 */
class AiConnectStateFragment : BaseFragment() {

    /**
     * Current connection state string. It is read both by showViewByState and later by the timeout
     * task, so a state set after loading began decides which timeout panel appears.
     */
    private var state: String? = null
    private var timer: Timer? = null
    /**
     * Loading text from setConnnectState. Nothing here resets it to empty, so once set, every
     * later showViewByState re-enters loading and restarts the countdown before dispatching.
     */
    private var msg = ""
    /**
     * Serializes replacing and cancelling the timer field in startCountDown and stopCountDown.
     */
    private val lock: Any = Object()
    /**
     * Kept as one Runnable instance so hideLoading can remove exactly this pending post. If
     * loading ends within 200 ms, the progress dialog is never shown.
     */
    private val showProgress = Runnable { progress?.show() }

    /**
     * Stores the state always, but redraws only when the fragment is visible and its view is
     * ready. Otherwise initView applies the stored state once the view exists.
     */
    fun setConnectState(state: String?) {
        this.state = state
        if (userVisibleHint && isViewPrepared) {
            showViewByState()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_aiconnect_fail

    override fun initView() {
        showViewByState()
    }

    private fun showViewByState() {
        // Runs before the when, so listed states that call hideLoading immediately cancel this
        // loading and its countdown. Unlisted states such as PC_CONNECTING stay in loading until
        // the timeout.
        if (!TextUtils.isEmpty(msg)) showLoading(msg)
        when (state) {
            "OFFLINE" -> pcNotConnect()//PC断网
            "UNLOGIN" -> pcNotAutho()//pc端未授权
            "USER-LOGIN-FAIL" -> pcAuthoFail()//pc端授权失败
            "NOT_NET" -> appConnectFail()//连接失败
            "USER-LOGINED" -> pcNotLoginTrade()//pc端未登录交易
            "TRADE-LOGINED" -> hideLoading()
            "USER-LOGIN-TRADE-FAIL" -> pcTradeLoginFail()//pc端登录交易，失败
            "CREDENTIAL_REQUIRED" -> pcNotLogin()//pc未登录
        }
    }

    /**
     * Unlike setConnectState, this shows loading at once with no visibility check. It does not
     * dispatch by state, so the panel is decided later by another call or by the timeout.
     */
    fun setConnnectState(state: String, msg: String) {
        this.state = state
        this.msg = msg
        showLoading(msg)
    }

    /**
     * PC断网 、状态 OFFLINE
     */
    private fun pcNotConnect() {
        // Every panel calls this first because it hides all groups and buttons. The lines after it
        // then re-show only what this panel needs.
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.not_connect_to_pc)
        tv_fail_des?.text = getString(R.string.check_pc_network)
        btn_group?.gone()
        btn_retry?.show()
        btn_retry?.text = getString(R.string.refresh)
        // setOnClickListener replaces the previous listener. The shared buttons therefore keep
        // only the action bound by the most recently shown panel.
        btn_retry?.setOnClickListener {
        }
    }

    /**
     * PC连接超时 状态 OFFLINE
     */
    internal fun pcConnectOutTime() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.connect_out_time)
        // Each setForegroundColor colours only the text appended just before it. The result
        // alternates gray and blue across the four parts.
        val spannableStringBuilder = SpannableStringUtils.Builder()
                .append("您可以选择").setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_gray30))
                .append("继续等待").setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_blue10))
                .append("或").setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_gray30))
                .append("检查您的PC客户端\n连接是否正常").setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_blue10))
                .create()
        tv_fail_des?.text = spannableStringBuilder
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.wait_continue)
        btn_right?.text = getString(R.string.refresh)
        btn_left?.setOnClickListener {
            // Waiting only re-enters loading and restarts the 90-second countdown. If state is
            // still OFFLINE or PC_CONNECTING at expiry, this same timeout panel returns.
            showLoading(getString(R.string.service_is_connecting))
        }
        btn_right?.setOnClickListener {
        }
    }

    /**
     * PC端未获得授权
     * 状态 UNLOGIN
     */
    private fun pcNotAutho() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.pc_not_autho)
        tv_fail_des?.text = getString(R.string.pc_not_autho_des)
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.autho)
        btn_right?.text = getString(R.string.refresh)
        btn_left?.setOnClickListener {
            showLoading(getString(R.string.service_is_authoing))
            // Sends the stored credential over STOMP. The loading shown just before is replaced
            // when the resulting state arrives through setConnectState, or else by the timeout.
            StompService.userLogin(DataManager.loginCredential)
        }
        btn_right?.setOnClickListener {
        }
    }

    /**
     * PC端授权登录超时
     * 状态 PC_AUTHOING
     */
    internal fun pcAuthoOutTime() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.autho_outtime)
        tv_fail_des?.text = getString(R.string.autho_outtime_des)
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.autho_again)
        btn_right?.text = getString(R.string.wait_continue)
        btn_left?.setOnClickListener {
            showLoading(getString(R.string.service_is_authoing))
            StompService.userLogin(DataManager.loginCredential)
        }
        // Waits without a new request. If state is still PC_AUTHOING or UNLOGIN when the new
        // countdown expires, pcAuthoOutTime is shown again.
        btn_right?.setOnClickListener {
            showLoading(getString(R.string.service_is_authoing))
        }
    }

    /**
     * 授权失败
     */
    private fun pcAuthoFail() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.autho_fail)
        val spannableStringBuilder = SpannableStringUtils.Builder()
                .append("您的PC客户端授权登录失败\n您可以选择重新授权登录或")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_gray30))
                .append("手动扫码授权").setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_blue10))
                .create()
        tv_fail_des?.text = spannableStringBuilder
        btn_group?.gone()
        btn_retry?.show()
        btn_retry?.text = getString(R.string.autho_again)
        btn_retry?.setOnClickListener {
            showLoading(getString(R.string.service_is_authoing))
            StompService.userLogin(DataManager.loginCredential)
        }
    }

    /**
     * 状态 USER-LOGINED
     * PC端未登录交易
     */
    private fun pcNotLoginTrade() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.pc_trade_not_login)
        tv_fail_des?.text = getString(R.string.pc_trade_not_login_des)
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.refresh)
        btn_right?.text = getString(R.string.login_trade)
        btn_left?.setOnClickListener {
        }
        btn_right?.setOnClickListener {
            showLoading(getString(R.string.trade_logining))
            // Requests the trade login. Because showLoading ran first, a reply must arrive within
            // OUT_TIME, or pcTradeLoginOutTime appears while state is USER-LOGINED or
            // PC_LOGINING_TRADE.
            StompService.tradeLogin()
        }
    }

    /**
     * 登录交易超时
     * 状态 PC_LOGINING_TRADE
     */
    internal fun pcTradeLoginOutTime() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.connect_out_time)
        tv_fail_des?.text = getString(R.string.autho_outtime_des)
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.wait_continue)
        btn_right?.text = getString(R.string.login_again)
        btn_left?.setOnClickListener {
            showLoading(getString(R.string.trade_logining))
        }
        btn_right?.setOnClickListener {
            showLoading(getString(R.string.trade_logining))
            StompService.tradeLogin()
        }
    }

    /**
     * 登录交易失败
     */
    private fun pcTradeLoginFail() {
        hideLoading()
        group_connect_state?.show()
        group_login_fail?.gone()
        tv_connect_fail_result?.text = getString(R.string.login_fail)
        tv_fail_des?.text = getString(R.string.login_fail_reason1)
        btn_group?.show()
        btn_retry?.gone()
        btn_left?.text = getString(R.string.refresh)
        btn_right?.text = getString(R.string.login_again)
        btn_left?.setOnClickListener {
        }
        btn_right?.setOnClickListener {
            showLoading(getString(R.string.trade_logining))
            StompService.tradeLogin()
        }
    }

    /**
     * 显示界面
     * pc未登陆
     * 状态 CREDENTIAL_REQUIRED
     */
    private fun pcNotLogin() {
        hideLoading()
        // This panel swaps the status group for group_login_fail, which the other panels keep
        // hidden.
        group_connect_state?.gone()
        btn_retry?.gone()
        group_login_fail?.show()
        val spannableString = SpannableStringBuilder("提示：您需要在PC客户端的登录界面勾选记住账号和密码,您才可以尝试远程登录。如图所示： ")
        // Offsets are hard-coded against the literal above, which is 44 characters long: 0–17
        // gray, 17–26 blue, 26–43 gray. Changing the text requires recomputing them, and an end
        // past the length makes setSpan throw.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_gray30)), 0, 0 + 17, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_blue10)), 0 + 17, 17 + 9, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_gray30)), 0 + 17 + 9, 0 + 17 + 9 + 17, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        // The image covers index 43, the trailing space, so the text must keep exactly one
        // character after the last gray run.
        spannableString.setSpan(ImageSpan(mActivity, R.drawable.ic_remind_pwd), 0 + 17 + 9 + 17, 0 + 17 + 9 + 17 + 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_notice?.text = spannableString
        btn_login_again?.setOnClickListener {
            showLoading(getString(R.string.trade_logining))
            StompService.tradeLogin()
        }
    }

    /**
     * 连接失败，状态 NOT_NET
     */
    private fun appConnectFail() {
        hideLoading()
        tv_connect_fail_result?.text = getString(R.string.connect_fail)
        tv_fail_des?.text = getString(R.string.connect_fail2)
        btn_group?.gone()
        btn_retry?.show()
        group_connect_state?.show()
        btn_retry?.text = getString(R.string.retry)
        btn_retry?.setOnClickListener {
            showLoading(getString(R.string.service_is_connecting))
            // Re-initialises the STOMP connection from the stomp_api config entry and the current
            // user id. The user id may be null when no user is loaded.
            StompManager.init(context, ConfigCenter.getString("stomp_api"), User.currentUser?.id)
        }
    }

    private fun showLoading(msg: String) {
        // Starting the countdown first means every entry into loading, including repeated waits,
        // restarts the full 90-second window.
        startCountDown()
        group_login_fail?.gone()
        group_connect_state?.gone()
        btn_group?.gone()
        btn_retry?.gone()
        tv_msg?.text = msg
        // The dialog is delayed by 200 ms, while the inline group_loading appears at once.
        handler.postDelayed(showProgress, 200)
        group_loading?.show()
    }

    internal fun hideLoading() {
        stopCountDown()
        group_connect_state?.gone()
        btn_retry?.gone()
        btn_group?.gone()
        group_login_fail?.gone()
        // Removing the pending post and dismissing the dialog together covers both cases: loading
        // ended before the 200 ms delay, or after it.
        handler.removeCallbacks(showProgress)
        progress?.dismiss()
        group_loading?.gone()
    }

    /*********************************************倒计时开始*************************************************/
    /**
     * 启动超时计时器，超时后按当前状态显示对应的超时界面
     */
    private fun startCountDown() {
        // Cancelling first keeps at most one Timer alive, so overlapping loads cannot fire two
        // timeout panels.
        stopCountDown()
        synchronized(lock) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so view changes are posted to the
                    // UI thread. hideLoading here also cancels this timer.
                    mActivity.runOnUiThread {
                        hideLoading()
                        // States not listed, such as NOT_NET or TRADE-LOGINED, end with every
                        // group hidden and no panel.
                        when (state) {
                            "PC_CONNECTING" -> pcConnectOutTime()
                            "OFFLINE" -> pcConnectOutTime()
                            "PC_AUTHOING" -> pcAuthoOutTime()
                            "UNLOGIN" -> pcAuthoOutTime()
                            "USER-LOGINED" -> pcTradeLoginOutTime()
                            "PC_LOGINING_TRADE" -> pcTradeLoginOutTime()
                        }
                    }
                }
            }, OUT_TIME)
        }
    }

    private fun stopCountDown() {
        synchronized(lock) {
            // Timer.cancel drops the scheduled task and ends the timer thread; clearing the field
            // lets the next start create a fresh Timer.
            if (timer != null) {
                timer?.cancel()
                timer = null
            }
        }
    }
    /*********************************************倒计时结束*************************************************/

    override fun onDestroyView() {
        // Cancelling before the view is destroyed keeps the timeout from running its panel methods
        // on a torn-down layout.
        stopCountDown()
        super.onDestroyView()
    }

    /**
     * OUT_TIME is 90000 ms, or 90 seconds, and is measured from the last showLoading call.
     */
    companion object {
        // 毫秒
        const val OUT_TIME = 90000L
    }

}
