/*
 * Shows a login dialog for a trading account, anchored to the bottom of the screen. The user picks
 * a trading gateway, enters an account and password, and logs in over the websocket. On creation
 * it fills the spinner from any gateway list cached in Hawk, then fetches fresh gateway data. That
 * data's mode flags set the title and decide whether the mode switch shows, and the fresh list
 * rewrites the cache. The spinner selection fills gateWay, which login stores in TradeService with
 * the credentials before sending WSCmd.LOGIN. A successful login dismisses the dialog, records and
 * posts the login mode, requests a token and starts the websocket heartbeat.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.app.showLongToast
import com.orhanobut.hawk.Hawk
import com.zenvora.quotechart.utils.getScreenWidth
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.setClassTradeLogin
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.AccountUnitActivateEvent
import com.zenvora.qzx.model.GetTokenSuccessEvent
import com.zenvora.qzx.model.TradeLoginSuccessEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.hideSoftKeyboard
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.WsResp
import kotlinx.android.synthetic.main.dialog_trade_account_login.*
import org.greenrobot.eventbus.EventBus

/**
 * loginType is read only when the gateway query succeeds, so until then the dialog is in the
 * CLASSICS_LOGIN state whatever was passed. A null or unknown loginType leaves the UI as laid out.
 */
class TradeAccountLoginDialog(
    context: Context,
    private val loginType: String? = "基础模式登录"
) :
    BaseDialog(context) {

    /**
     * Mode used when login succeeds: any value other than the QUANTIFY_LOGIN one makes the class
     * trade login flag true.
     */
    private var currentLoginType = "基础模式登录"
    /**
     * Gateway display names in server order. Spinner positions index into this list, and the
     * adapter is built on this same list object.
     */
    private var serviceList: ArrayList<String> = ArrayList()
    /**
     * Maps a display name to its gateway. With duplicate names the later entry wins, while the
     * list keeps both rows.
     */
    private var gateWayMap: HashMap<String, String> = HashMap()
    /**
     * Gateway sent with the login request. It stays empty until the spinner reports a selection,
     * or when the selected name has no map entry.
     */
    private var gateWay = ""

    /**
     * Hawk keys for the cached gateway list and map, so a later dialog can fill the spinner before
     * the network answers.
     */
    companion object {
        const val GATEWAY = "gate_way"
        const val SERVICE_LIST = "service_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The query starts before the cache is read below; its response arrives later and replaces
        // whatever the cache showed.
        queryAllGateWay()
        // An outside tap does not cancel the dialog. It is dismissed only after a successful login.
        setCanceledOnTouchOutside(false)
        // Toggles mode by reading the current title, so it depends on the title text equal to the
        // CLASSICS_LOGIN value. After baseLogin the switch is hidden, so this listener cannot be
        // reached.
        tv_login_switch.setOnClickListener {
            if (this.isClassLogin()) {
                currentLoginType = "量化模式登录"
                tv_login_title.text = "量化模式登录"
                tv_login_switch.text = "登录基础模式"
            } else {
                currentLoginType = "基础模式登录"
                tv_login_title.text = "基础模式登录"
                tv_login_switch.text = "登录量化模式"
            }
        }

        tv_login_account.setOnClickListener {
            if (currentLoginType == "经典模式登录") {
                showLongToast(this, "对不起，您没有交易权限！")
            } else login()
        }

        val serviceListHawk: ArrayList<String>? = Hawk.get(SERVICE_LIST)
        val gateWayHawk = Hawk.get<HashMap<String, String>>(GATEWAY)
        // A null or empty cache leaves the spinner without an adapter until the gateway query
        // succeeds.
        if (serviceListHawk != null && serviceListHawk.isNotEmpty()) {
            serviceList = serviceListHawk
            gateWayMap = gateWayHawk
            initSpinner()
        }
    }

    /**
     * True while the title shows the CLASSICS_LOGIN value, so a tap on the switch moves to
     * quantify mode.
     */
    private fun isClassLogin() = tv_login_title.text == "基础模式登录"

    private fun queryAllGateWay() {
        gateWayMap.clear()
        serviceList.clear()
        // The subscription is tied to the dialog's ON_DESTROY event. Errors are only logged, which
        // keeps any cached list on screen.
        RetrofitManager.model.queryGateWay()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = { e ->
                LogUtils.e(TAG, e.message.toString())
            }, onSuccess = { resp ->
                val info = resp.getJSONObject("info")
                val classicModeEnabled = info.optBoolean("enableClassicMode")
                val assetUnitModeEnabled = info.optBoolean("enableAssetUnitMode")

                changeLoginUi(classicModeEnabled, assetUnitModeEnabled)
                serviceList.clear()
                gateWayMap.clear()
                val gateways = info.getJSONObject("trading-gateways-v2")
                    .getJSONArray("gateways")
                for (i in 0 until gateways.length()) {
                    // optString gives an empty string for a missing key, so an entry without a
                    // name still adds a spinner row.
                    val name = gateways.getJSONObject(i).optString("name")
                    serviceList.add(name)
                    gateWayMap[name] = gateways.getJSONObject(i).optString("gateway")
                }
                Hawk.put(SERVICE_LIST, serviceList)
                Hawk.put(GATEWAY, gateWayMap)
                initSpinner()
            })
    }

    private fun changeLoginUi(classicModeEnabled: Boolean, assetUnitModeEnabled: Boolean) {
        // Quantify mode shows the switch only when classic mode is enabled, and basic mode only
        // when asset unit mode is enabled. Any other loginType changes nothing.
        when (loginType) {
            "量化模式登录" -> {
                quantifyLogin(classicModeEnabled)
            }
            "基础模式登录" -> {
                classicsLogin(assetUnitModeEnabled)
            }
            "经典模式登录" -> {
                baseLogin()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_trade_account_login

    private fun initSpinner() {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Replaces the MATCH_PARENT width with the screen width.
        params.width = context.getScreenWidth()
        sp.layoutParams = params
        val adapter = ArrayAdapter(
            context,
            R.layout.view_spinner_normal,
            R.id.tv_service_name,
            serviceList
        )
        adapter.setDropDownViewResource(R.layout.view_drop_down)
        sp.adapter = adapter

        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                id: Long
            ) {
                // position indexes serviceList because the adapter shows that list in order. A
                // name missing from the map gives an empty gateway.
                val key = serviceList[position]
                gateWay = gateWayMap[key] ?: ""
            }
        }
    }

    private fun login() {
        val accountNum = et_account_number.text.toString()
        val accountPassword = et_account_password.text.toString()
        // The account is checked before the password, so with both empty only the account prompt
        // shows.
        if (accountNum.isEmpty()) {
            showLongToast(this, "请输入您的交易账号")
            return
        } else if (accountPassword.isEmpty()) {
            showLongToast(this, "请输入您的交易密码")
            return
        }

        hideSoftKeyboard(context, arrayListOf(et_account_number, et_account_password))
        showProgress()

        // The login parameters are read from TradeService right after the gateway and credentials
        // are stored there.
        TradeService.setTradeLoginInfo(gateWay, accountNum, accountPassword)
        val loginParams = TradeService.getTradeLoginParams()
        WSManager.bindToLifecycle(this)
            .request(
                WSCmd.LOGIN,
                loginParams,
                object : WsResponseHandler<WsResp<out BaseResp>>() {
                    override fun onSuccess(
                        state: String?,
                        response: WsResp<out BaseResp>?,
                        responseStr: String?
                    ) {
                        hideProgress()
                        // UNINITIALIZED counts as success and also posts AccountUnitActivateEvent.
                        // Every other state shows the server message and keeps the dialog open.
                        when (state) {
                            "SUCCESS", "UNINITIALIZED" -> {
                                dismiss()
                                // For example, a login from quantify mode stores and posts false,
                                // while a login from either other mode stores and posts true.
                                User.setClassTradeLogin(
                                    currentLoginType != "量化模式登录"
                                )
                                EventBus.getDefault().post(
                                    TradeLoginSuccessEvent(
                                        currentLoginType != "量化模式登录"
                                    )
                                )
                                getToken()
                                if (state == "UNINITIALIZED") {
                                    EventBus.getDefault().post(AccountUnitActivateEvent())
                                }
                                WSManager.startHeartBeat()
                            }
                            else -> {
                                showLongToast(this@TradeAccountLoginDialog, response?.body?.message.toString())
                            }
                        }

                    }

                    // On failure the progress is hidden and the dialog stays open, so the user can
                    // retry.
                    override fun onFailure(t: Throwable?) {
                        showLongToast(this@TradeAccountLoginDialog, "登录失败 ${t?.message.toString()}")
                        hideProgress()
                    }
                })
    }

    private fun getToken() {
        // Only success is handled. A null token is stored as an empty string, then
        // GetTokenSuccessEvent is posted.
        RetrofitManager.model.getToken()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onSuccess = { resp ->
                val token = resp.info.token
                DataManager.token = token ?: ""
                EventBus.getDefault().post(GetTokenSuccessEvent())
            })
    }

    /**
     * Used for the BASE_LOGIN value. It records the mode as CLASSICS_LOGIN, shows a plain, larger
     * title and hides the switch, so the mode cannot be changed.
     */
    private fun baseLogin() {
        currentLoginType = "基础模式登录"
        tv_login_title.text = "登录"
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        tv_login_switch.gone()
    }

    /**
     * The switch appears only when asset unit mode is enabled, and its label offers quantify mode.
     */
    private fun classicsLogin(assetUnitModeEnabled: Boolean) {
        currentLoginType = "基础模式登录"
        tv_login_title.text = "基础模式登录"
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        tv_login_switch.showElseGone { assetUnitModeEnabled }
        tv_login_switch.text = "登录量化模式"
    }

    /**
     * The switch appears only when classic mode is enabled, and its label offers basic mode.
     */
    private fun quantifyLogin(classicModeEnabled: Boolean) {
        currentLoginType = "量化模式登录"
        tv_login_title.text = "量化模式登录"
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        tv_login_switch.showElseGone { classicModeEnabled }
        tv_login_switch.text = "登录基础模式"
    }

    /**
     * The loading view shows while the websocket login is pending, and is hidden on either an
     * answer or a failure.
     */
    private fun showProgress() = loading.show()
    private fun hideProgress() = loading.gone()


    // The back key does not close this dialog
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Skipping super for the back key means the dialog's default back handling, which would
        // cancel it on key up, never starts.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    /**
     * Stretches the window to full width and anchors it to the bottom. Nothing happens if the
     * dialog has no window.
     */
    override fun setWindowParams() {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}

/**
 * Top-level mode values equal to the string literals this class compares. BASE_LOGIN's value is
 * the one that makes changeLoginUi call baseLogin.
 */
const val BASE_LOGIN = "经典模式登录"
const val CLASSICS_LOGIN = "基础模式登录"
const val QUANTIFY_LOGIN = "量化模式登录"
