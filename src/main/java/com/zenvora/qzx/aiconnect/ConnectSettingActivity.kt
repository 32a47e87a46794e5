/*
 * Offers two PC actions from a settings screen reached through the ARouter path
 * "/connect/setting". "Rebind" starts a QR scan, posts the scanned text as a `ScanResultEvent` on
 * the default EventBus, disconnects STOMP and closes. "Restart" is turned off and grayed out when
 * `DataManager.tokenInvide` is set. Otherwise it asks for confirmation, posts a `RestartPcEvent`
 * and closes. The screen does no binding or restarting itself and only hands these events to
 * whoever subscribes.
 */
package com.zenvora.qzx.aiconnect

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.RestartPcEvent
import com.zenvora.qzx.model.ScanResultEvent
import com.zenvora.qzx.ui.activity.CustomCaptureActivity
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.websocket.service.StompService
import kotlinx.android.synthetic.main.activity_connect_setting.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/connect/setting")
class ConnectSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_setting)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initView()
    }


    private fun initView() {
        fl_bind.setOnClickListener {
            gotoScanCode()
            UserActivityService.upload(this,"rc-rebind")
        }
        // `tokenInvide` is read only once, here, so a change while the screen is open does not
        // re-enable or disable the entry.
        fl_restrart.isEnabled = !DataManager.tokenInvide
        fl_restrart.isClickable = !DataManager.tokenInvide
        if (DataManager.tokenInvide){
            tv_restart.setTextColor(ContextCompat.getColor(this,R.color.color_gray27))
        }
        fl_restrart.setOnClickListener {
            UserActivityService.upload(this,"rc-restart")
            // The positive button is labelled "cancel" and does nothing extra; the negative
            // button, labelled "confirm", is the one that restarts.
            AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.restart_pc))
                .setView(R.layout.layout_startpc)
                .setPositiveButton(getString(R.string.cancel))
                .setNegativeButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    // The event is posted before `finish`, so the subscriber that handles the
                    // restart gets it while this screen closes.
                    EventBus.getDefault().post(RestartPcEvent())
                    finish()
                }.show()
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        LogUtils.d(TAG, "scanResult " + result + "  content: " + result.contents)
        // Null contents means the scan was cancelled, and the screen stays open; an empty string
        // is still posted.
        if (result.contents != null) {
            EventBus.getDefault().post(ScanResultEvent(result.contents ))
            // STOMP is disconnected before closing, as the event subscriber is expected to go on
            // and bind using the scanned content.
            StompService.disConnect()
            finish()
        }
    }

    /**
     * The scan result comes back to `onActivityResult` above; no prompt text is shown, and no
     * barcode image is kept.
     */
    private fun gotoScanCode() {
        IntentIntegrator(this).setCaptureActivity(CustomCaptureActivity::class.java)
            .setPrompt("").setBeepEnabled(true)
            .setBarcodeImageEnabled(false).initiateScan()
    }
}
