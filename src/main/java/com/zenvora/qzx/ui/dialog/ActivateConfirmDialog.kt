/*
 * Shows a confirmation dialog with a trading account's equity, frozen margin and position margin,
 * and runs a caller-supplied callback when the user confirms activation. On creation it requests
 * the agreement link, so that tapping the agreement text can open it through SchemeFilterActivity.
 * Confirming depends on agreementStatus: unless it is "AGREED", the agreement checkbox must be
 * ticked before the dialog dismisses and calls the listener. Network calls are bound to the
 * dialog's ON_DESTROY event.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent

import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.modle.TradeAccount
import kotlinx.android.synthetic.main.dialog_activate_confirm.*

import java.util.HashMap

class ActivateConfirmDialog(val mContext: Context, private val tradeAccount: TradeAccount) : BaseDialog(mContext) {

    /**
     * Stays null until the getAgreement response arrives, and showAgreement does nothing while it
     * is null.
     */
    private var agreementUrl: String? = null
    /**
     * Defaults to a no-op, so confirming before setOnclickListener is called only dismisses the
     * dialog.
     */
    private var listener: () -> Unit = {}
    /**
     * Only the exact value "AGREED" lets confirmation skip the checkbox; any other value requires
     * the checkbox to be ticked.
     */
    private var agreementStatus = "NONEXIST"
    private var operation:String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_activate_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Together with onKeyDown, this stops an outside tap or the back key from closing the
        // dialog, so the user leaves through the confirm button.
        setCanceledOnTouchOutside(false)
        // The click handler reads agreementUrl at tap time, so it does not matter that the click
        // listener is set before the response comes back.
        getAgreement()
        tv_agreement.setOnClickListener {
            showAgreement()
        }
        // Zero is written as "0" because 0.0.toString() gives "0.0", which would otherwise be
        // passed to addComma; a value such as 12345.5 goes through as "12345.5".
        if (tradeAccount.equity==0.0){
            tv_current_equity.text = "0"
        }else{
            tv_current_equity.text = FormatUtil.addComma(tradeAccount.equity.toString())
        }
        if (tradeAccount.frozenMargin==0.0){
            tv_freeze_fund.text = "0"
        }else{
            tv_freeze_fund.text = FormatUtil.addComma(tradeAccount.frozenMargin.toString())
        }
        if (tradeAccount.margin==0.0){
            tv_position_cash.text = "0"
        }else{
            tv_position_cash.text = FormatUtil.addComma(tradeAccount.margin.toString())
        }
        tv_confirm_activate.setOnClickListener {
            // Without a prior agreement the checkbox must be ticked
                 if(agreementStatus!="AGREED"){
                    if (!cb_agreement.isChecked){
                        return@setOnClickListener
                    }
                }
            // The dialog is dismissed before the callback runs, so anything the callback opens
            // appears after this dialog has started closing.
            dismiss()
            listener()
        }
    }

    /**
     * Only one callback is kept, and each call replaces the previous one.
     */
    fun setOnclickListener(listener: () -> Unit) {
        this.listener = listener
    }

    private fun getUserAgreementStatus() {
        RetrofitManager.model.getUserAgreementStatus()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            if (it.info.status == "AGREED") {
                                agreementStatus = "AGREED"
                                gone(ll_protocol)
                            }else {
                                agreementStatus = "NONEXIST"
                                show(ll_protocol)
                            }
                        },
                        onError = {
                            gone(ll_protocol)
                        }
                )
    }

    /**
     * Only onNext is handled, with no filterApiError step, so agreementUrl changes only when a
     * response arrives.
     */
    private fun getAgreement() {
        RetrofitManager.model.getUserAgreement()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onNext = {
                            agreementUrl = it.info.data.assets_url
                        }
                )
    }

    private fun commitUserAgreementStatus() {
        val map = HashMap<String, String>()
        map["status"] = "AGREED"
        RetrofitManager.model.setUserAgreementStatus(map)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onNext = {
                            LogUtils.e("提交已经阅读协议${it.msg}")
                        },
                        onError = {
                            LogUtils.e("提交已经阅读协议失败：$it")
                        }
                )
    }

    private fun showAgreement() {
        // The agreement link may not be loaded yet
        val url = agreementUrl ?: return
        val intent = Intent(mContext, SchemeFilterActivity::class.java)
        // The parsed Uri is passed as a Parcelable extra under "scheme_uri" for the target
        // activity to read.
        intent.putExtra("scheme_uri", Uri.parse(url))
        mContext.startActivity(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false without calling super skips Dialog's default back handling, which would
        // start tracking the press so that releasing it cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
