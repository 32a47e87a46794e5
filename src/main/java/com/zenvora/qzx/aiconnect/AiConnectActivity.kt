/*
 * Hosts a single-fragment strategy-run screen, opens a STOMP connection for the current user and
 * ties that connection to whether the app is in the foreground. onCreate passes the launching
 * intent's "type" and "data" extras on as fragment arguments. It then starts STOMP, registers for
 * foreground and background callbacks and starts a check that posts a CleanSignalEvent once the
 * signal clean time is reached. Going to the background runs release; coming back calls the
 * fragment's reconnect. Scan results are forwarded over EventBus as a ScanResultEvent.
 */
package com.zenvora.qzx.aiconnect

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.model.CleanSignalEvent
import com.zenvora.qzx.model.ScanResultEvent
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.websocket.stomp.StompManager
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

/**
 * AI接入策略运行界面
 */
@Route(path = "/connect/strategy-run")
class AiConnectActivity:SingleFragmentActivity<AiConnectFragment>() ,ActivityManager.ForegroundOrBackgroundListener{
    override fun createFragment(): AiConnectFragment  = AiConnectFragment()
    /**
     * Created on demand by startCheckSignalTime, then cancelled and set to null in finish and
     * onDestroy.
     */
    private var timer:Timer ?= null
    override fun getLayoutId(): Int = R.layout.view_only_frame_layout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = intent.getStringExtra("type")
        val data = intent.getSerializableExtra("data")
        val args = Bundle()
        args.putString("type", type)
        args.putSerializable("data",data)
        fragment.arguments = args
        StompManager.init(this, ConfigCenter.getString("stomp_api"),User.getCurrentUser()?.id)
        ActivityManager.registerForegroundOrBackgroundListener(this)

        //清除信号词
        startCheckSignalTime()
    }

    private fun startCheckSignalTime(){
        if(timer == null){
            timer = Timer()
        }
        // If the clean time has already passed at startup, no task is scheduled and no
        // CleanSignalEvent is posted.
        if(!isNeedCleanSignal()){
            // Runs once at once and then every 30000 ms on the timer's own thread. The first run
            // that finds the clean time reached posts the event and cancels the timer, so the
            // event fires only once.
            timer?.scheduleAtFixedRate(object :TimerTask(){
                override fun run() {
                    if(isNeedCleanSignal()){
                        EventBus.getDefault().post(CleanSignalEvent())
                        timer?.cancel()
                    }
                }
            },0,30000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // parseActivityResult gives null when the request was not a scan, and contents is null
        // when the scan was cancelled, so neither case posts an event.
        if(intentResult != null && intentResult.contents != null){
            //通知扫描
            EventBus.getDefault().post(ScanResultEvent(intentResult.contents))
        }
    }

    /**
     * 是否需要清除信号词
     */
    private fun isNeedCleanSignal():Boolean{
        val clean = DataManager.getSignalCleanTime()
        val current = FormatUtil.time2Str(System.currentTimeMillis(),"HHmm")
        LogUtils.d(TAG,"clean: $clean  current: $current")
        // Compares strings, which orders times correctly only when both are zero-padded HHmm. For
        // example, a current "0915" against "0930" gives false, while "1002" gives true.
        return current >= clean
    }

    override fun finish() {
        super.finish()
        // Uses the same teardown as foregroundToBackground, so the subscription is dropped as soon
        // as the activity finishes.
        release()
        ActivityManager.unregisterForegroundOrBackgroundListener(this)
        timer?.cancel()
        timer = null
    }

    override fun onDestroy() {
        // Repeats the unregister and timer cancel from finish. Because the timer is set to null
        // there, a second pass does nothing.
        ActivityManager.unregisterForegroundOrBackgroundListener(this)
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun foregroundToBackground() {
        release()
    }

    override fun backgroundToForeground() {
        fragment.reconnect()
    }

    private fun release(){
        StompManager.unSubscribe()
        StompNotifyService.cleanData()
        DataManager.cleanLogs()
        // The disconnect runs 300 ms after the unsubscribe and data cleanup, not at the same
        // moment.
        handler.postDelayed({
            StompManager.disConnectStomp()
        },300)
    }
}
