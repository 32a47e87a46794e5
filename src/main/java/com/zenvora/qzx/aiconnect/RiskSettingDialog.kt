/*
 * A dialog anchored to the bottom of the screen for editing the take-profit and stop-loss values
 * of one instance. On create it asks StompService for the current values and registers a risk
 * listener with StompNotifyService. That listener fills both fields and unlocks the stop-loss
 * field only when the data carries both a minimum and a maximum. The modify button checks the
 * input, dismisses the dialog and passes both strings to the callback given to setOnClickListener.
 * onStop registers an empty risk listener in place of the populating one.
 */
package com.zenvora.qzx.aiconnect

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.base.widget.TopBottomView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.service.StompNotifyService
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.websocket.service.StompService

class RiskSettingDialog(context: Context, private val instanceId: String) : BaseDialog(context) {

    /**
     * Defaults to a no-op, so pressing modify before setOnClickListener is called just dismisses
     * the dialog.
     */
    private var listener: ((profit: String, loss: String) -> Unit) = { _: String, _: String -> }
    /**
     * Both stay empty until the risk listener receives data, and then no range check is applied on
     * submit.
     */
    var minLoss = ""
    var maxLoss = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requests the current values; the fields are filled when the risk listener below receives
        // data.
        StompService.queryProfitLoss(instanceId)

        StompNotifyService.addRiskListener { data ->
            if (data != null) {
                findViewById<EditText>(R.id.et_profit).setText(data.takeProfitPrice)
                findViewById<EditText>(R.id.et_loss).setText(data.stopLossPrice)
                // Null bounds become empty strings, so the enable check and the submit check treat
                // a missing bound the same way.
                minLoss = data.minstoploss ?: ""
                maxLoss = data.maxstoploss ?: ""
                // The stop-loss field is only editable when the server supplies an allowed range
                if (minLoss.isNotEmpty() && maxLoss.isNotEmpty()) {
                    findViewById<EditText>(R.id.et_loss).isClickable = true
                    findViewById<EditText>(R.id.et_loss).isEnabled = true
                    findViewById<EditText>(R.id.et_loss).setTextColor(ContextCompat.getColor(context, R.color.white))
                    findViewById<TopBottomView>(R.id.tv_loss).setText("可设置范围为[$minLoss-$maxLoss]，超出无效")
                } else {
                    findViewById<EditText>(R.id.et_loss).isClickable = false
                    findViewById<EditText>(R.id.et_loss).isEnabled = false
                    findViewById<EditText>(R.id.et_loss).setTextColor(ContextCompat.getColor(context, R.color.strategy_sub_text))
                    findViewById<TopBottomView>(R.id.tv_loss).setText("止损数值不可更改")
                }
            }
        }

        findViewById<EditText>(R.id.et_profit).addTextChangedListener(textWatcher)
        findViewById<EditText>(R.id.et_loss).addTextChangedListener(textWatcher)
        findViewById<TextView>(R.id.btn_modify).setOnClickListener {
            val profit = findViewById<EditText>(R.id.et_profit).text.toString()
            val loss = findViewById<EditText>(R.id.et_loss).text.toString()
            // Profit must be one to six characters and parse as a positive Int: "1.5" gives null,
            // then 0, so it is rejected.
            if (profit.isNotEmpty() && profit.length <= 6 && (profit.toIntOrNull() ?: 0) > 0) {
                val lossValue = loss.toDoubleOrNull()
                val minValue = minLoss.toDoubleOrNull()
                val maxValue = maxLoss.toDoubleOrNull()
                // Compares numerically when all three parse, e.g. loss "5" with range "2".."10"
                // passes. Otherwise it compares the raw strings by character order.
                val inRange = if (lossValue != null && minValue != null && maxValue != null) lossValue in minValue..maxValue
                else loss <= maxLoss && loss >= minLoss
                // && binds tighter than ||, so any loss, even empty, passes when both bounds are
                // empty; otherwise loss must be non-empty and in range.
                if (maxLoss.isEmpty() && minLoss.isEmpty() || loss.isNotEmpty() && inRange) {
                    // The dialog is dismissed before the callback runs.
                    dismiss()
                    listener.invoke(profit, loss)
                } else {
                    ToastUtils.showLongToast(-1, "设置失败！当前输入的止损点位已超出可设置的范围")
                }
            } else {
                ToastUtils.showLongToast(-1, "请输入合理的止盈数值")
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // Each show is a new dialog, which sets its own risk listener in onCreate.
        StompNotifyService.addRiskListener {}
    }

    /**
     * The callback receives the raw profit and loss text only after both checks pass.
     */
    fun setOnClickListener(listener: ((profit: String, loss: String) -> Unit)) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_risk_setting

    /**
     * Full-width window anchored to the bottom.
     */
    override fun setWindowParams() {
        window?.run {
            val wl = attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            wl.gravity = Gravity.BOTTOM
            attributes = wl
        }
    }

    /**
     * A single empty watcher is shared by both fields and is created on first access in onCreate.
     */
    private val textWatcher by lazy {
        object : TextWatcherListener {

        }
    }
}
