/*
 * Confirms stopping the strategy identified by id. On creation it fetches the stop-agreement
 * config for module QUANT and loads its URL into web_x5. Confirm closes the dialog and then sends
 * the stop request. Failures of either request are only logged.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.dialog_strategy_stop.*

class StrategyStopDialog(context: Context,val id:Int) : BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_strategy_stop


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested on every creation, before any button can be used.
        getAgreement()

        btn_ok.setOnClickListener {
            dismiss()
            // The request runs after dismiss, so its result appears in a new dialog built from
            // this dialog's context.
            stopStrategy()
        }

        btn_cancel.setOnClickListener {
            dismiss()
        }
    }

    //获取停止策略协议
    private fun getAgreement() {
        RetrofitManager.model.getConfigsByModule("qzx-app-strategy-stop-agreement", "QUANT")
            .filterApiError()
            .subscribeBy(onNext = {
                val data = it.optJSONObject("info").optJSONObject("data")
                val url = data.optString("url")
                web_x5.loadUrl(url)
            }, onError = {
                LogUtils.e(it)
            })
    }

    //停止策略
    private fun stopStrategy() {
        RetrofitManager.tradeModel.stopStrategy(id)
            .filterApiError()
            .subscribeBy(onNext = {
                val message = it.optJSONObject("info").optString("message")
                if (message.contains("成功")){
                    TransactionStopDialog(context).show()
                }
            }, onError = {
                LogUtils.e(it)
            })
    }
}
