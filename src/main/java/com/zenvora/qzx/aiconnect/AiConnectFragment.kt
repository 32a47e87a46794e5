/*
 * Runs the AI connection screen, showing one of three child screens in a single container: not
 * bound, bound, or connection state. The choice comes from the backend bind status and from STOMP
 * push events. initView creates the show helper, registers with EventBus and installs the STOMP
 * listeners. On the first socket open, queryBindState looks up the binding by the device's
 * ANDROID_ID and falls back to Hawk-cached values on error; a bound result leads to
 * checkBindedFragment, which starts the connection. Responses and remote-client events then pick
 * the child screen and state, until onDestroyView swaps the listeners for no-ops.
 */
package com.zenvora.qzx.aiconnect

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.NetWorkChangeEvent
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.model.RestartPcEvent
import com.zenvora.qzx.model.ScanResultEvent
import com.zenvora.qzx.model.StrategyIndicatorEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.dialog.QuantifyOpenPositionDialog
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.ui.view.ProgressView
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.service.StompService
import com.zenvora.websocket.stomp.StompManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AiConnectFragment :BaseFragment() {

    /**
     * The tags are used to find child fragments that already exist in childFragmentManager, and
     * the TYPE values are the only arguments setFragment handles.
     */
    companion object {
        const val TAG_BIND = "Binded"
        const val TAG_NOT_BIND = "Not_bind"
        const val TAG_CONNECT_STATE = "Connect_State"

        const val TYPE_NOT_BIND = 0
        const val TYPE_BINDED = 1
        const val TYPE_CONNECT_STATE = 2

    }

    /**
     * Null until initView. Every child switch goes through it, and its currentShowFragment is
     * compared by identity with the three fields below to branch on the visible child.
     */
    private var showHelper: FragmentShowHelper? = null
    /**
     * Each child stays null until setFragment first asks for its type, so calls like
     * connectStateFragment?.setConnectState do nothing before then.
     */
    private var bindPcFragment: BindPcFragment?=null
    private var bindedFragment: AiBindedFragment?=null
    private var connectStateFragment: AiConnectStateFragment?=null

    /**
     * Set from a successful rc.rsp.connect or from rc.event.client-connected, and passed to the
     * bound fragment on every setFragment(TYPE_BINDED).
     */
    private var controlledDeviceVersionLevel :String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_aiconnect
    }

    override fun initView() {
        // Must run before any setFragment call; while showHelper is null, showFragment is skipped
        // through the safe call.
        showHelper = FragmentShowHelper(R.id.ll_container, childFragmentManager)
        // Seeds the badge from the cached total. setMsgCount needs requireView, so this only works
        // once the view exists.
        setMsgCount(AiMessageService.totalMsgCount)
        // Enables the @Subscribe methods below; it is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        registerListener()
    }

    /**
     * Stays true until the first socket close. It decides whether an open queries the bind state
     * or reconnects directly.
     */
    var isFirstConnect = true

    private fun registerListener() {
        // Receives the push type and its payload. Each branch picks the child screen first, so the
        // setter calls that follow reach a fragment that exists.
        StompNotifyService.addConnectStateListener { type, aiconnect ->
            when(type){
                "rc.event.trade-login-success" ->{
                    connectStateFragment?.setConnectState("TRADE-LOGINED")
                    // Shows the bound screen.
                    setFragment(TYPE_BINDED)
                    bindedFragment?.cleanData()
                    bindedFragment?.connectSuccess()
                    // About 2000 ms after a trade login, posts a StrategyIndicatorEvent with both
                    // values null.
                    handler.postDelayed({
                        EventBus.getDefault().post(StrategyIndicatorEvent(null,null) )
                    },2000)
                }
                "rc.rsp.connect" ->{
                    // This is the reply to StompService.connect. It hides the overlay that
                    // checkBindedFragment showed and resets tokenInvide, which only the
                    // token-related FAIL codes below set back to true.
                    hideLoading()
                    DataManager.tokenInvide = false
                    when(aiconnect.status){
                        "SUCCESS" ->{
                            val connectState = aiconnect.data?.controlledDeviceState
                            // Must be assigned before setFragment(TYPE_BINDED), which passes it to
                            // setControlledDeviceVersionLevel.
                            controlledDeviceVersionLevel = aiconnect.data?.controlledDeviceVersionLevel
                            // TRADE-LOGINED shows the bound screen. Any other value, null
                            // included, shows the state screen with that value, e.g. "UNLOGIN".
                            if (connectState == "TRADE-LOGINED"){
                                connectStateFragment?.setConnectState("TRADE-LOGINED")
                                setFragment(TYPE_BINDED)
                                bindedFragment?.connectSuccess()
                            }else{
                                setFragment(TYPE_CONNECT_STATE)
                                connectStateFragment?.setConnectState(connectState)
                                bindedFragment?.connectSuccess()
                            }
                        }

                        "FAIL" ->{

                            ToastUtils.showLongToast(R.drawable.ic_remind,"${aiconnect.message}")
                            if (aiconnect.code == "INVALID_TOKEN" || aiconnect.code == "ILLEGAL_TOKEN_STATUS"){
                                DataManager.tokenInvide = true
                            }
                        }
                    }
                }

                "rc.event.user-login-success" ->{
                    // The PC user login succeeded. The screen shows the trade-logining text and
                    // requests the trade login, whose outcome returns as trade-login-success or
                    // trade-login-fail.
                    setFragment(TYPE_CONNECT_STATE)

                    connectStateFragment?.setConnnectState("PC_LOGINING_TRADE",getString(R.string.trade_logining))
                    StompService.tradeLogin()
                }
                "rc.event.user-login-fail" ->{
                    setFragment(TYPE_CONNECT_STATE)
                    connectStateFragment?.setConnectState("USER-LOGIN-FAIL")
                }
                "rc.event.trade-login-fail" ->{
                    val reason = aiconnect.reason
                    setFragment(TYPE_CONNECT_STATE)
                    // Only the CREDENTIAL_REQUIRED reason gets its own state; every other reason
                    // falls back to USER-LOGIN-TRADE-FAIL.
                    if (reason == "CREDENTIAL_REQUIRED"){
                        connectStateFragment?.setConnectState("CREDENTIAL_REQUIRED")
                    }else{
                        connectStateFragment?.setConnectState("USER-LOGIN-TRADE-FAIL")
                    }
                }

                "rc.event.trade-logout-success"->{
                    setFragment(TYPE_CONNECT_STATE)
                    connectStateFragment?.setConnectState("USER-LOGINED")
                }
                "rc.event.user-logout-success" ->{
                    setFragment(TYPE_CONNECT_STATE)
                    connectStateFragment?.setConnectState("UNLOGIN")
                }
                "rc.event.client-connected" -> {
                    // The payload carries the controlled device's current state, and each branch
                    // resumes the login chain from there. A state not listed leaves the state
                    // screen showing whatever it had before.
                    val controlledState = aiconnect.controlledDeviceState
                    controlledDeviceVersionLevel = aiconnect.controlledDeviceVersionLevel

                    setFragment(TYPE_CONNECT_STATE)
                    when(controlledState){
                        "rc.event.user-login-success" ->{
                            connectStateFragment?.setConnnectState("rc.event.user-login-success",getString(R.string.trade_logining))
                            StompService.tradeLogin()
                        }
                        "USER-LOGIN-FAIL","rc.event.user-login-fail" ->{
                            connectStateFragment?.setConnectState(controlledState)
                        }
                        "UNLOGIN" ->{
                            // The credential here comes from queryBindState or userCache, and is
                            // an empty string if neither found one.
                            StompService.userLogin(DataManager.loginCredential)
                        }
                        "rc.event.trade-login-success" ->{
                            setFragment(TYPE_BINDED)
                            bindedFragment?.connectSuccess()
                        }
                        "rc.event.trade-login-fail" ->{
                            connectStateFragment?.setConnectState(controlledState)
                        }
                    }
                }
                "rc.event.client-started" ->{
                    // No setFragment call here, so the text updates only if the state screen has
                    // already been created.
                    connectStateFragment?.setConnnectState("PC_AUTHOING",getString(R.string.service_is_authoing))
                }
                "rc.event.client-disconnected" ->{
                    // Only the visible child reacts. This path passes true to disConnect, while
                    // socket close and network loss pass false.
                    when(showHelper?.currentShowFragment){
                        bindedFragment ->{
                            bindedFragment?.disConnect(true)
                        }
                        connectStateFragment ->{
                            connectStateFragment?.setConnectState("OFFLINE")
                        }
                    }
                }
                "rc.event.strategy-ext-close" ->{
                    // Confirming the dialog sends the open-position command for the event's
                    // instanceId, or for an empty string if that is null.
                    val dialog = QuantifyOpenPositionDialog(mActivity)
                    dialog.show()
                    dialog.onClickListener {
                        StompService.openPositionCmd(aiconnect.instanceId ?: "")
                    }
                }
            }
        }
        // On the first open, only the bind state is queried, and it starts the connection itself.
        // On later opens, the connect is sent after 300 ms.
        StompManager.onStompOpenListener {
            if (isFirstConnect){
                queryBindState()
            }
            handler.postDelayed({
                // isFirstConnect is read again when the delayed task runs, not when it was posted.
                if (!isFirstConnect){
                    StompNotifyService.init()
                    StompService.connect()
                }
            }, 300)
        }

        StompManager.onStompCloseListener {
            // Clearing the flag makes the next open take the reconnect path.
            isFirstConnect = false
            StompNotifyService.cleanLogData()
            when(showHelper?.currentShowFragment){
                bindedFragment ->{
                    bindedFragment?.disConnect(false)
                }
                connectStateFragment ->{
                    connectStateFragment?.setConnectState("NOT_NET")
                }
            }

            // Re-init runs only while the network is up, using the stomp_api address and the
            // current user's id; its open then triggers the delayed connect above.
            StompManager.unSubscribe()
            if (NetworkUtils.isConnected()) {
                StompManager.init(
                    context,
                    ConfigCenter.getString("stomp_api"),
                    User.currentUser?.id
                )
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            ARouter.getInstance().build("/connect/setting").navigation()
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mActivity.finish()
        }
        requireView().findViewById<ImageView>(R.id.iv_msg).setOnClickListener {
            // Records the "mc" activity before opening the message center.
            UserActivityService.upload(this,"mc")
            ARouter.getInstance()
                .build(Uri.parse("/connect/message-center/XIAOZHILIANGHUA"))
                .navigation()
        }

        // Swallow clicks while the loading overlay is shown
        requireView().findViewById<LinearLayout>(R.id.ll_loading).setOnClickListener {
        }

    }

    override fun onResume() {
        super.onResume()

        // Refreshes the unread total every time the screen becomes visible again.
        AiMessageService.queryTotalMsgCount()
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The listeners set in registerListener; initView sets them again with the next view.
        StompNotifyService.addConnectStateListener { _, _ -> }
        StompManager.onStompOpenListener {}
        StompManager.onStompCloseListener {}
        super.onDestroyView()
    }



    /**
     * Public and also called from the first socket open. The request is tied to ON_DESTROY, so a
     * result that arrives after destruction is dropped. Any error falls back to the cached bind
     * state.
     */
    fun queryBindState() {
        RetrofitManager.model.getBindState(Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID))
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = {
                    userCache()
                },
                onNext = {
                    if (it.info == null) {
                        // A null info means the device has no binding.
                        setFragment(TYPE_NOT_BIND)
                    } else {
                        // Null token or credential values are stored as empty strings, both in
                        // DataManager and in StompManager.
                        DataManager.rcToken = it.info.token ?: ""
                        DataManager.loginCredential = it.info.loginCredential?:""
                        StompManager.token = it.info.token?:""
                        // ENABLED writes the Hawk flag that userCache reads back later. DISABLED
                        // with a non-empty token connects without writing the flag. Any other
                        // status, or DISABLED without a token, leaves the current screen
                        // unchanged.
                        if (it.info.status == "ENABLED") {
                            Hawk.put("isbind","binded")
                            checkBindedFragment()
                        }else if (it.info.status == "DISABLED" && !it.info.token.isNullOrEmpty()){
                            checkBindedFragment()
                        }
                    }
                }
            )
    }

    /**
     * Only the value "binded" counts as bound; a missing key reads as an empty string and leads to
     * the not-bound screen.
     */
    private fun userCache(){
        val status:String = Hawk.get("isbind","")
        val rcToken:String = Hawk.get("rcToken","")
        val loginCredential:String = Hawk.get("loginCredential","")
        if (status == "binded"){
            DataManager.rcToken = rcToken
            DataManager.loginCredential = loginCredential
            StompManager.token =rcToken
            checkBindedFragment()
        }else{
            setFragment(TYPE_NOT_BIND)
        }
    }

    /**
     * Shows the settings and message icons, switches to the bound screen, covers it with the
     * loading overlay, then initializes notifications and connects. The rc.rsp.connect reply hides
     * the overlay again.
     */
    private fun checkBindedFragment() {
        requireView().findViewById<ImageView>(R.id.iv_setting).show()
        requireView().findViewById<ImageView>(R.id.iv_msg).show()
        setFragment(TYPE_BINDED)
        showLoading()
        StompNotifyService.init()
        StompService.connect()
    }

    /**
     * Each type reuses the cached child if there is one. Otherwise it looks for an existing child
     * by tag, and only then creates a new one, so a child restored after recreation is not
     * duplicated.
     */
    private fun setFragment(type:Int){
        when(type){
            TYPE_BINDED ->{
                //小智量化
                if (bindedFragment == null) {
                    bindedFragment = childFragmentManager.findFragmentByTag(TAG_BIND) as AiBindedFragment?
                }
                if (bindedFragment == null) {
                    bindedFragment = AiBindedFragment()
                }
                bindedFragment?.setControlledDeviceVersionLevel(controlledDeviceVersionLevel)
                // Arguments can't be set once the fragment's state is saved (this screen stopped
                // under another while a push switches it); they are this same bundle each time.
                if (bindedFragment?.isStateSaved != true) bindedFragment?.arguments = arguments
                showHelper?.showFragment(bindedFragment!!)
            }

            TYPE_NOT_BIND ->{
                //未连接绑定
                if (bindPcFragment == null) {
                    bindPcFragment = childFragmentManager.findFragmentByTag(TAG_NOT_BIND) as BindPcFragment?
                }
                if (bindPcFragment == null) {
                    bindPcFragment = BindPcFragment()
                }
                // The callback is set again on every switch. Completing a bind then runs the same
                // connect sequence as a successful bind query.
                bindPcFragment?.watch {
                    checkBindedFragment()
                }
                showHelper?.showFragment(bindPcFragment!!)
            }
            TYPE_CONNECT_STATE ->{
                if (connectStateFragment == null) {
                    connectStateFragment = childFragmentManager.findFragmentByTag(TAG_CONNECT_STATE) as AiConnectStateFragment?
                }
                if (connectStateFragment == null) {
                    connectStateFragment = AiConnectStateFragment()
                }
                //未连接PC
                showHelper?.showFragment(connectStateFragment!!)
            }
        }

    }

    /**
     * Acts only on an explicit disconnect. A null event gives null == false, which is false, so
     * nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetWorkChange(event: NetWorkChangeEvent? = null) {
        if (event?.isConnected == false) {
            when(showHelper?.currentShowFragment){
                bindedFragment ->{
                    bindedFragment?.disConnect(false)
                }
                connectStateFragment ->{
                    connectStateFragment?.setConnectState("NOT_NET")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restartPc(event: RestartPcEvent){
        // The state screen is shown first so that the connecting text reaches a fragment that
        // exists after the restart command.
        setFragment(TYPE_CONNECT_STATE)
        StompService.restart()
        connectStateFragment?.setConnnectState("PC_CONNECTING",getString(R.string.service_is_connecting))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanResult(event: ScanResultEvent){
        // Switching first guarantees that bindPcFragment exists before the scan result is handed
        // to it.
        setFragment(TYPE_NOT_BIND)
        bindPcFragment?.setScanResult(event.scanResult)
    }


    @Subscribe
    fun onTotalMsgEvent(queryMsgCountEvent: QueryMsgCountEvent? = null) {
        // A null event or a null count becomes 0, which hides every badge view.
        setMsgCount(queryMsgCountEvent?.msgCount?:0)
    }


    /**
     * The badge picks a view by range: 1–9 uses tv_num_single, 10–99 uses tv_num, and 100 or more
     * shows only iv_more_msg. For example, 150 shows the icon alone, and 0 or a negative count
     * hides all three.
     */
    private fun setMsgCount(msgCount:Int){
        when (msgCount) {
            in 1..9 -> {
                requireView().findViewById<TextView>(R.id.tv_num_single)?.text=msgCount.toString()
                requireView().findViewById<TextView>(R.id.tv_num_single)?.show()
                requireView().findViewById<TextView>(R.id.tv_num)?.gone()
                requireView().findViewById<ImageView>(R.id.iv_more_msg)?.gone()
            }
            in 10..99 -> {
                requireView().findViewById<TextView>(R.id.tv_num)?.text = msgCount.toString()
                requireView().findViewById<TextView>(R.id.tv_num)?.show()
                requireView().findViewById<TextView>(R.id.tv_num_single)?.gone()
                requireView().findViewById<ImageView>(R.id.iv_more_msg)?.gone()
            }
            in 100..Int.MAX_VALUE -> {
                requireView().findViewById<ImageView>(R.id.iv_more_msg)?.show()
                requireView().findViewById<TextView>(R.id.tv_num)?.gone()
                requireView().findViewById<TextView>(R.id.tv_num_single)?.gone()
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.iv_more_msg)?.gone()
                requireView().findViewById<TextView>(R.id.tv_num)?.gone()
                requireView().findViewById<TextView>(R.id.tv_num_single)?.gone()
            }
        }
    }

    //展示连接过渡的加载动画
    private fun showLoading(){
        // The overlay appears at once and the progress view about 200 ms later. The overlay's
        // empty click listener swallows touches in the meantime.
        requireView().findViewById<LinearLayout>(R.id.ll_loading)?.show()
        handler.postDelayed({
            requireView().findViewById<ProgressView>(R.id.progress)?.show()
        },200)
    }
    fun hideLoading(){
        requireView().findViewById<ProgressView>(R.id.progress)?.dismiss()
        requireView().findViewById<LinearLayout>(R.id.ll_loading)?.gone()
    }

    //触发PC连接
    fun reconnect(){
        // Acts only while the bound screen is visible; passing false to disConnect matches the
        // socket-close path.
        when(showHelper?.currentShowFragment){
            bindedFragment ->{
                bindedFragment?.disConnect(false)
            }
        }
    }
}
