/*
 * Shows a summary of an order body for confirmation and submits it when the user accepts. OK
 * dismisses this dialog and sends the body through
 * RetrofitManager.tradeModel.updateEntrustmentsList with filterApiError applied. The outcome is
 * reported in an EntrustStatusDialog, and a SUCCESS response also passes the returned ids to
 * EntrustOrderService.addNewLooper.
 */
package com.zenvora.qzx.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.InformOrderBody
import com.zenvora.qzx.ui.service.EntrustOrderService
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeResp
import com.blankj.utilcode.util.LogUtils

class EntrustConfirmDialog(context: Context, private val body: InformOrderBody) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_entrust_confirm
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_inst_name).text = body.instName
        val red = ContextCompat.getColor(context, R.color.master_red)
        val green = ContextCompat.getColor(context, R.color.master_green)

        // Kept as a local because the OK callback reuses it in the success message. Any direction
        // other than "LONG", null included, gets the second label and green text.
        var direction = ""
        if ("LONG" == body.direction) {
            direction = "买开"
            findViewById<TextView>(R.id.tv_direction_value).setTextColor(red)
        } else {
            direction = "卖开"
            findViewById<TextView>(R.id.tv_direction_value).setTextColor(green)
        }
        findViewById<TextView>(R.id.tv_direction_value).text = direction
        findViewById<TextView>(R.id.tv_transaction_num_value).text = body.quantity.toString()
        findViewById<TextView>(R.id.tv_transaction_price).text = body.price.toString()

        // A "MARKET" bid type gets the first title; any other value, null included, gets the
        // second.
        findViewById<TextView>(R.id.tv_title).text = if ("MARKET" == body.bidType) "下单确认" else "委托确认"

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // Dismissed first, so the outcome is shown in a new EntrustStatusDialog built on the
            // same context.
            dismiss()
            val entrustOrderObservable =
                RetrofitManager.tradeModel.updateEntrustmentsList(body.fundId, body)
                    .filterApiError()
            entrustOrderObservable.subscribeResp({
                var message = ""
                val data = it.data

                // Any code other than "SUCCESS" is shown as a failure that carries the response
                // message.
                if (it.code == "SUCCESS") {
                    message = "委托发出（" + body.instName + ", " + body.price + ", " + direction + ", " + body.quantity + "）"
                    EntrustStatusDialog(context, message).show()
                    // When the response data is null, -1 is passed for both ids.
                    EntrustOrderService.addNewLooper(data?.accountUnitId ?: -1, data?.id ?: -1L)
                } else {
                    message = "委托失败（" + body.instName + ", " + it.message + "）"
                    EntrustStatusDialog(context, message).show()
                }
            }, {
                LogUtils.e(it)
                EntrustStatusDialog(context, "委托失败（${body.instName}, 系统异常）").show()
            })
        }
    }

}
