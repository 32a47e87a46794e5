/*
 * A framed login form for trade accounts that fetches the gateway list from the server once at
 * construction, fills a spinner with the gateway names, and lets the user pick between two login
 * modes. Picking a spinner entry stores that gateway's id and socket address in fields, and those
 * fields are read when login runs. Login first saves the credentials, then starts the socket at
 * the chosen address and sends the login command once the socket connects. On success the view
 * hides itself, posts events on EventBus and fetches a token.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.quotechart.utils.getScreenWidth
import com.zenvora.quotechart.utils.showLongToast
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setClassTradeLogin
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.AccountUnitActivateEvent
import com.zenvora.qzx.model.GetTokenSuccessEvent
import com.zenvora.qzx.model.OpenAccountData
import com.zenvora.qzx.model.TradeLoginSuccessEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.hideSoftKeyboard
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.listener.WsStateListener
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.WsResp

import kotlinx.android.synthetic.main.dialog_trade_account_login.view.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class TradeAccountLoginDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :  FrameLayout(context,attrs,defStyle) {

    private var hasInit = false
    private val TAG = javaClass.simpleName

    protected fun getTAG() = TAG

    /**
     * The mode the form is currently showing, which decides the flags passed on after a successful
     * login. loginType, by contrast, is the mode the caller asked for.
     */
    private var currentLoginType = "基础模式登录"

    /**
     * These three collections are filled together from the same gateway array and keyed by gateway
     * name. If two gateways share a name, both appear in the list but each map keeps only the last
     * one.
     */
    private var serviceList:ArrayList<String> = ArrayList()
    private var wsUrlMap:HashMap< String,String > = HashMap()
    private var gateWayMap:HashMap< String,String > = HashMap()

    /**
     * Both stay empty until the spinner's selection listener fires, so a login before that passes
     * an empty gateway and an empty address.
     */
    private var gateWay : String = ""
    private var wsUrl : String = ""
    /**
     * Read only when the gateway response arrives, so setLoginType must be called before that
     * asynchronous reply to affect the layout.
     */
    private var loginType: String? = "基础模式登录"

    init {
        View.inflate(context, R.layout.dialog_trade_account_login,this)
        // Toggles between the two modes by checking the current title text: a "基础模式登录" title
        // switches to "量化模式登录", and any other title switches back.
        tv_login_switch.setOnClickListener {


            if (isClassLogin()){
                currentLoginType = "量化模式登录"
                tv_login_title.setText( "量化模式登录")
                tv_login_switch.setText( "登录基础模式")
            }else{
                currentLoginType = "基础模式登录"
                tv_login_title.setText( "基础模式登录")
                tv_login_switch.setText( "登录量化模式")
            }

        }
        // Pre-fills the fields from values saved by an earlier login; those values are empty
        // strings when the remember box was unchecked.
        et_account_number.setText( Hawk.get<String>("TradeAccount") )
        et_account_password.setText( Hawk.get<String>("TradePwd") )

        tv_login_account.setOnClickListener {
            if (currentLoginType == "经典模式登录" ) {
                showLongToast("对不起，您没有交易权限！"  )
                return@setOnClickListener
            }
            login()
        }

        tv_open_account.setOnClickListener {

            // Falls back to an empty phone when there is no user, so the "%@" placeholder in the
            // activity text is replaced with nothing.
            val phone = User.getCurrentUser()?.attrs?.phone?:""

            val data = OpenAccountData(phone)
            val format = UserActivityService.getUserActivityValue("apply-open-account")?.replace("%@",phone)
            val ua = UserActivity( format, "apply-open-account" , data  )

            UserActivityService.upload(userActivity = ua )

            showLongToast(context.getString(R.string.open_account) )
        }

        // Started from init, so every new instance fires one gateway request; its result arrives
        // later on the subscriber.
        queryAllGateWay()

        // Enter on the password field submits the form, but only on key-down, so a single press
        // never triggers two logins.
        et_account_password.setOnKeyListener { v, keyCode, event ->
                if ( keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN ){
                    login()
                    true
                } else {
                    false
                }
        }

    }

    fun setLoginType( loginType:String?){
        this.loginType = loginType
    }

    /**
     * Compares the title text rather than currentLoginType. After baseLogin has set the title to
     * "登录", this returns false.
     */
    private fun isClassLogin():Boolean{
        return tv_login_title.text == "基础模式登录"
    }


    private fun queryAllGateWay() {
        // Clears all three collections first, so a repeated call does not add entries twice.
        gateWayMap.clear()
        serviceList.clear()
        wsUrlMap.clear()
        RetrofitManager.model.queryGateWay()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {

                            val result = it.getJSONObject("info")
                            val classicModeEnabled = result.optBoolean("enableClassicMode")

                            val assetUnitModeEnabled = result.optBoolean("enableAssetUnitMode")
                            changeLoginUi(classicModeEnabled, assetUnitModeEnabled)

                            val jsonObject = result.getJSONObject("trading-gateways-v2")
                            val gateWayArr = jsonObject.getJSONArray("gateways")
                            for ( index in 0 until gateWayArr.length() ){
                                // For each gateway, its name becomes the spinner label, and the
                                // socket address and gateway id are stored under that name.
                                val gatewayJson = gateWayArr.getJSONObject(index)
                                val name = gatewayJson.optString("name")

                                val wsJsonObj = gatewayJson.optJSONObject("setting")
                                val wsUrl = wsJsonObj.optString("交易服务器")

                                wsUrlMap.put( name, wsUrl  )
                                serviceList.add( name )

                                val gateWayValue = gatewayJson.optString("gateway")
                                gateWayMap.put( name, gateWayValue)
                            }
                            Hawk.put(SERVICE_LIST,serviceList)
                            Hawk.put(GATEWAY,gateWayMap)
                            initSpinner()
                        },
                        onError = {
                            LogUtils.e(TAG, it.message.toString())

                        }
                )
    }

    /**
     * Unknown or null loginType matches no branch and leaves the layout from the XML unchanged. In
     * quantify mode the switch depends on the classic flag; in basic mode it depends on the
     * asset-unit flag.
     */
    private fun changeLoginUi(classicModeEnabled : Boolean, assetUnitModeEnabled:Boolean ){
        when(loginType){
            "量化模式登录" ->{quantifyLogin(classicModeEnabled)}
            "基础模式登录" ->{  classicsLogin(assetUnitModeEnabled)   }
            "经典模式登录" ->{  baseLogin()  }
        }

    }

    private fun initSpinner() {

        // The adapter and listener are attached only once per view, even if the gateway query runs
        // again.
        if (hasInit){
            return
        }

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = context.getScreenWidth()

        sp.layoutParams = params

        val adapter = ArrayAdapter<String>(context, R.layout.view_spinner_normal, R.id.tv_service_name, serviceList)
        adapter.setDropDownViewResource(R.layout.view_drop_down)
        sp.setAdapter(adapter)

        // Restores the last chosen index, defaulting to 0. The listener is attached after this
        // call, and it is what fills gateWay and wsUrl.
        sp.setSelection( Hawk.get<Int>("SelectPosition",0 ) )
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // Saves the position for the next session and resolves the label through both maps; a
            // missing key gives an empty string.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Hawk.put("SelectPosition",position )

                val selectedService = serviceList[position]
                gateWay = gateWayMap[selectedService] ?:""
                wsUrl = wsUrlMap[selectedService ] ?:""
            }

        }



        hasInit = true

    }

    /**
     * Validation stops at the first empty field, so an empty account only shows the account
     * prompt.
     */
    private fun login() {
        val account = et_account_number.text.toString()
        val pwd = et_account_password.text.toString()

        if ( account.length == 0 ){
            showLongToast( "请输入您的交易账号" )
            return
        }
        if ( pwd.length == 0 ){
            showLongToast( "请输入您的交易密码" )
            return
        }

        // With the remember box unchecked, the stored values are overwritten with empty strings
        // rather than kept.
        Hawk.put("TradeAccount", if (cb_pwd.isChecked) account else "" )
        Hawk.put("TradePwd",if (cb_pwd.isChecked) pwd else ""   )

        context.hideSoftKeyboard( arrayListOf( et_account_number, et_account_password ))

        showProgress()

        // The gateway and credentials are stored in TradeService before getTradeLoginParams is
        // called, so the params built there include them.
        TradeService.setTradeLoginInfo(gateWay, account, pwd )
        val loginParams = TradeService.getTradeLoginParams()

        WSManager.init(QZXApp.context, wsUrl)
        DataManager.wsUrl = wsUrl
        LogUtils.d(TAG,"wsurl "+ wsUrl )
        // The LOGIN command is sent only from onConnect. Nothing is sent if the socket never
        // connects, and the progress view then stays visible.
        WSManager.addWsStateListener(object : WsStateListener {
            override fun onConnect() {
                login(loginParams)
            }

            override fun onReconnect() {
            }
                })

    }

    /**
     * Both success states close the form; the flag and event value are true unless the mode is
     * "量化模式登录". Only the "UNINITIALIZED" state also posts the account-unit event. Any other state,
     * or a failure, shows a message and drops the socket.
     */
    private fun login( loginParams: JSONObject ) {
        WSManager.bindToLifecycle(this)
                .request(WSCmd.LOGIN, loginParams, object : WsResponseHandler<WsResp<BaseResp>>() {
                    override fun onSuccess(state: String?, response: WsResp<BaseResp>?, responseStr: String?) {
                        hideProgress()
                        when(state){
                            "SUCCESS","UNINITIALIZED" ->{
                                gone()
                                User.setClassTradeLogin(currentLoginType != "量化模式登录" )

                                EventBus.getDefault().post(TradeLoginSuccessEvent(currentLoginType != "量化模式登录"))
                                getToken()
                                if (state == "UNINITIALIZED"  ){
                                    EventBus.getDefault().post(AccountUnitActivateEvent())
                                }
                                // The heartbeat starts only after a successful login, never on a
                                // bare connection.
                                WSManager.startHeartBeat()
                            }
                            else -> {
                                showLongToast( response?.body?.message.toString()  )
                                WSManager.disconnect()
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?) {
                        showLongToast("登录失败 ${t?.message.toString()}" )
                        WSManager.disconnect()
                        hideProgress()
                    }
                })
    }

    /**
     * A null token is stored as an empty string, and GetTokenSuccessEvent is posted only after
     * DataManager.token is set.
     */
    private fun getToken() {
        RetrofitManager.model.getToken()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            DataManager.token = it.info.token?:""
                            EventBus.getDefault().post(GetTokenSuccessEvent())
                        }
                )
    }

    /**
     * Fixes the form to the basic mode with a plain "登录" title, a larger text size and no switch.
     */
    private fun baseLogin (){
        currentLoginType = "基础模式登录"
        tv_login_title.setText( "登录")
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)

        tv_login_switch.gone()

    }

    /**
     * Uses basic mode and offers the switch only when the server enabled asset-unit mode.
     */
    private fun  classicsLogin( assetUnitModeEnabled: Boolean ){
        currentLoginType = "基础模式登录"
        tv_login_title.setText( "基础模式登录" )
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

        tv_login_switch.showElseGone { assetUnitModeEnabled  }
        tv_login_switch.setText( "登录量化模式" )

    }

    /**
     * Uses quantify mode and offers the switch back only when the server enabled classic mode.
     */
    private fun quantifyLogin(classicModeEnabled : Boolean ){
        currentLoginType = "量化模式登录"
        tv_login_title.setText( "量化模式登录" )
        tv_login_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)

        tv_login_switch.showElseGone { classicModeEnabled }
        tv_login_switch.setText( "登录基础模式")

    }

    private fun showProgress() = loading.show()
    private fun hideProgress() = loading.gone()

    /**
     * Hawk keys under which the gateway names and the name-to-gateway map are saved after each
     * query.
     */
    companion object {
        const val GATEWAY = "gate_way"
        const val SERVICE_LIST = "service_list"
    }




}
