/*
 * Polls the status of a submitted entrustment order and shows a dialog once it settles.
 * addNewLooper starts one timer per order and keeps it in a shared map under the key "fundId_id".
 * Each tick calls getStatus with the top activity as context. getStatus cancels and removes that
 * timer when the order fails, succeeds or the request errors.
 */
package com.zenvora.qzx.ui.service

import android.content.Context
import android.os.CountDownTimer
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.commen.ActivityManager
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.ui.dialog.EntrustStatusDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.subscribeResp

object EntrustOrderService {
    private var looperMap = HashMap<String, CountDownTimer>()

    fun getStatus(fundId: Int, id: Long, context: Context) {
        val key = "${fundId}_$id"
        val looper = looperMap[key]
        RetrofitManager.tradeModel.getEntrustmentStatus(fundId, id).subscribeResp({
            // An order still ENTRUSTING leaves its timer running, so the next tick asks again.
            if (it.status == "ENTRUSTING") {
                return@subscribeResp
            }
            if (it.status == "FAIL") {
                EntrustStatusDialog(context, "委托失败（${it.messages}）").show()
            } else {
                // Any direction other than LONG counts as short and any operation other than Open
                // counts as close, which gives one of four labels.
                val directionStr = if (it.direction == "LONG") {
                    if (it.operation == "Open") "买开" else "买平"
                } else {
                    if (it.operation == "Open") "卖开" else "卖平"
                }
                EntrustStatusDialog(context, "委托成功（${it.subjectName}, ${it.price}, ${directionStr}, ${it.quantity}）").show()
            }
            looper?.cancel()
            looperMap.remove(key)
        }, {
            looper?.cancel()
            looperMap.remove(key)
            LogUtils.e(it)
        })
    }

    fun addNewLooper(fundId: Int, id: Long) {
        val key = "${fundId}_$id"
        val loopTimes = Hawk.get<MarketLoopTimeDetail?>("MARKET_LOOP_TIME") ?: return
        if (loopTimes.entrustPollingEnabled) {
            // Counting down from Long.MAX_VALUE means the timer in practice stops only when
            // getStatus cancels it. The polling interval is stored in seconds and multiplied into
            // milliseconds.
            val looper = object : CountDownTimer(Long.MAX_VALUE, (loopTimes.entrustPollingInterval ?: 0L) * 1_000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val activity = ActivityManager.getTopActivity()
                    getStatus(fundId, id, activity)
                }

                override fun onFinish() {
                }
            }.apply { start() }
            looperMap[key] = looper
        }
    }
}
