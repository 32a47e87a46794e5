/*
 * Runs the bind-to-PC screen: it shows a not-bound, success or failure state, starts a QR scan,
 * reads `token` and `deviceId` from the scanned JSON, and shows a confirmation with the MAC before
 * sending the bind request. A scan can arrive two ways. One is this fragment's own
 * `onActivityResult`. The other is `setScanResult`, whose value is kept in `scanResult` until
 * `initView` can replay it. `showBind` turns true in `confirmBind`, so later state screens show
 * the bind outcome instead of "not bound". A successful bind stores `rcToken` and
 * `loginCredential` in `DataManager` and gives the token to `StompManager`.
 */
package com.zenvora.qzx.aiconnect

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.provider.Settings
import androidx.os.bundleOf
import com.blankj.utilcode.util.LogUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.zenvora.qzx.R
import com.zenvora.qzx.base.AlertDialog
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.BindPcBody
import com.zenvora.qzx.ui.activity.CustomCaptureActivity
import com.zenvora.qzx.ui.activity.ScanFailActivity
import com.zenvora.qzx.util.ApiException
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.parseJSONObject
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.service.StompService
import com.zenvora.websocket.stomp.StompManager
import kotlinx.android.synthetic.main.fragment_bindpc.*

class BindPcFragment : BaseFragment() {

    // Stays false until `confirmBind` runs and picks which branch `showBindState` shows.
    private var showBind: Boolean = false
    private var listener:()->Unit = { }
    // A scan result pushed in before the view exists is kept here; `initView` replays it and
    // `bindPc` clears it.
    private var scanResult:String = ""
    override fun getLayoutId(): Int = R.layout.fragment_bindpc
    override fun initView() {
        if (scanResult.isNotEmpty()){
            onScanResult(scanResult)
            return
        }
        showBindState()
    }

    // `initView` uses the default false, which matters only once `showBind` is true; `bindPc`
    // passes the real outcome.
    private fun showBindState(isBindSuccess: Boolean = false) {
        group_bind_confirm.gone()
        group_bind.show()
        if (!showBind) {
            tv_title.text = getString(R.string.not_bind_pc)
            iv_bind_state.setImageResource(R.drawable.bg_connect_fail)
            btn_bind.text = getString(R.string.bind)
        } else {
            tv_title.text =
                getString(if (isBindSuccess) R.string.bind_success else R.string.bind_fail)
            iv_bind_state.setImageResource(
                if (isBindSuccess) R.drawable.bg_connect_success else R.drawable.bg_connect_fail
            )
            // After a success the rebind button is hidden and only the strategy button remains;
            // after a failure it shows as "rebind".
            btn_bind.showElseGone { isBindSuccess.not() }
            btn_bind.text = getString(R.string.rebind)
        }
        btn_watch_strategy.showElseGone { isBindSuccess }
        // The listener is set again on every call because `confirmBind` replaces it with the bind
        // action.
        btn_bind.setOnClickListener {
            UserActivityService.upload(this, "rc-bind")
            gotoScanCode()
        }
        btn_watch_strategy.setOnClickListener {
            listener.invoke()
        }
    }

    private fun confirmBind(mac: String?, token: String?) {
        group_bind_confirm.show()
        group_bind.gone()
        btn_bind.show()
        btn_watch_strategy.gone()
        // `mac` is the scanned `deviceId`, so a failed JSON parse shows the text "null" here.
        tv_mac.text = "MAC地址：$mac"
        btn_bind.text = getString(R.string.confirm_bind)
        btn_bind.setOnClickListener {
            bindPc(token)
        }
        showBind = true
    }

    private fun bindPc(authoToken: String?) {
        // Clearing first means a later `initView` will not replay a QR code that has already been
        // used.
        scanResult = ""
        // The STOMP link is dropped before binding; on success `StompManager.token` gets the new
        // `rcToken`.
        StompService.disConnect()
        val request = BindPcBody(
            Settings.Secure.getString(context!!.contentResolver, Settings.Secure.ANDROID_ID),
            authoToken ?: ""
        )
        RetrofitManager.model.bindPc(request)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = {
                if (it is ApiException && it.code == "410") {
                    // API code "410" also opens a dialog that leads straight to a new scan, on top
                    // of the failure state and toast.
                    showQrCodeInvalidDialog()
                }
                showBindState(false)
                it.message?.let { it1 -> showLongToast(it1) }
            }, onNext = {
                DataManager.rcToken = it.info.rcToken ?: ""
                DataManager.loginCredential = it.info.loginCredential ?: ""
                StompManager.token = it.info.rcToken ?: ""
                showBindState(true)
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (parentFragment as AiConnectFragment).arguments = bundleOf("isRebindPc" to false)
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        LogUtils.d(TAG, "scanResult: ${result.contents}")
        // A null or empty scan does nothing more, and unlike `onScanResult` a missing token still
        // reaches the confirmation.
        result.contents?.takeIf{it.isNotEmpty()}?.let {
            val jsonObject = parseJSONObject(it)
            val token = jsonObject?.optString("token")
            confirmBind(jsonObject?.optString("deviceId"),token)
        }
    }

    fun setScanResult(scanResult:String){
        this.scanResult = scanResult
        // The result is applied now only while the parent is visible; otherwise it waits in
        // `scanResult` for `initView`.
        if (isParentVisible()){
            onScanResult(scanResult)
        }
    }

    private fun onScanResult(scanResult:String){
        val jsonObject = parseJSONObject(scanResult)
        val token = jsonObject?.optString("token")
        // A missing or empty token opens `ScanFailActivity` instead, and `startActivity` returns
        // `Unit`, which ends the function.
        if (token.isNullOrEmpty()) return startActivity(Intent(mActivity, ScanFailActivity::class.java))
        confirmBind(jsonObject?.optString("deviceId"),token)
    }

    private fun showQrCodeInvalidDialog() {
        AlertDialog.Builder(mActivity)
            .setCancelable(true)
            .setTitle(getString(R.string.bind_pc))
            .setMessage(getString(R.string.qrcode_invalid))
            .setCancelable(false)
            .setNegativeButton(getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
                gotoScanCode()
            }.show()
    }

    fun gotoScanCode() {
        IntentIntegrator(mActivity).setCaptureActivity(CustomCaptureActivity::class.java)
            .setPrompt("").setBeepEnabled(true)
            .setBarcodeImageEnabled(false).initiateScan()
    }

    // Replaces any earlier callback; the default does nothing.
    fun watch(listener:()->Unit){
        this.listener = listener
    }
}
