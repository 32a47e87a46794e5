/*
 * Confirmation dialog that shows the contract, direction, price and volume of a ReportOrderParams
 * before an order is sent. OK dismisses and then runs the callback set through
 * addOpenOrderListener, cancel only dismisses, and outside touches do not close it. The agreement
 * methods call RetrofitManager, tie each request to ON_DESTROY, and keep their results in
 * agreementStatus and agreementUrl while showing or hiding ll_protocol.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.dialog_order_entrust_confirm.*

class OrderEntrustConfirmDialog(context: Context, private val body: ReportOrderParams) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_order_entrust_confirm
    // The default no-op lets OK work even if addOpenOrderListener is never called.
    private var listener: () -> Unit = {}
    private var operation: String? = null
    // Only getUserAgreementStatus changes this, setting it to "AGREED" or back to "NONEXIST".
    private var agreementStatus: String = "NONEXIST"
    private var agreementUrl: String? = null

    // Kept so showAgreement can start an activity from the dialog's context.
    private var mContext: Context = context

    fun addOpenOrderListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_contract_value).text = body.instName
        // The match is exact and case-sensitive, so any other dir value gets the second label.
        operation = if (body.dir == "Buy") "买开" else "卖开"
        findViewById<TextView>(R.id.tv_open_close_value).text = operation
        findViewById<TextView>(R.id.tv_price_value).text = body.orderPrice.toString()
        findViewById<TextView>(R.id.tv_hand_num_value).text = "${body.orderVolume}"
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            dismiss()
            listener()
        }
    }

    private fun getUserAgreementStatus() {
        RetrofitManager.model.getUserAgreementStatus()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    // This handler hides ll_protocol without touching agreementStatus.
                    ll_protocol.gone()
                }) {
                    // Any status other than "AGREED" counts as "NONEXIST" and shows the protocol
                    // row.
                    if (it.info.status == "AGREED") {
                        agreementStatus = "AGREED"
                        ll_protocol.gone()
                    } else {
                        agreementStatus = "NONEXIST"
                        ll_protocol.show()
                    }
                }
    }

    private fun getAgreement() {
        RetrofitManager.model.getUserCloudAgreement()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeBy {
                    // Reads the url field of the "info" object in the raw JSON reply.
                    agreementUrl = it.optJSONObject("info").optString("url")
                }
    }

    private fun commitUserAgreementStatus() {
        val param = HashMap<String, String>()
        // The request body holds a single entry, status set to "AGREED".
        param["status"] = "AGREED"
        RetrofitManager.model.setUserAgreementStatus(param)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e("提交已经阅读协议失败：" + it.toString())
                }) {
                    LogUtils.e("提交已经阅读协议" + it.msg)
                }
    }

    private fun showAgreement() {
        // Only getAgreement() sets agreementUrl; a tap before that request finishes does nothing.
        val url = agreementUrl ?: return
        val intent = Intent(mContext, SchemeFilterActivity::class.java)
        // The address goes as a Uri extra under the key "scheme_uri".
        intent.putExtra("scheme_uri", Uri.parse(url));
        mContext.startActivity(intent)
    }
}
