/*
 * Full-width, bottom-anchored picker for a take-profit/stop-loss value. Before showing, the caller
 * supplies the choices with setProfitLossRange and the preselected entry with setDefalut. The
 * wheel tracks the current choice in sureProfitLoss, and confirm closes the dialog before passing
 * the value to the listener. Cancel closes without calling anything.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.WindowManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.util.OnClickListener
import kotlinx.android.synthetic.main.dialog_set_profit_loss.*

/*
* 设置止盈止损弹框
* */
class SetProfitLossDialog(context: Context) : BaseDialog(context) {
    var list: ArrayList<String>? = null
    var listener: OnClickListener? = null
    // Starts as the default on create and follows the wheel selection. On confirm it is handed to the listener
    // with index 0.
    var sureProfitLoss = ""
    var defaultProfit = ""

    override fun getLayoutId(): Int = R.layout.dialog_set_profit_loss

    override fun setWindowParams() {
        this.window?.run {
            val attributes = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            this.attributes = attributes
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wheel_profit_loss.run {
            setTextSize(18f)
            setDividerColor(ContextCompat.getColor(context, R.color.color_transparent))
            setLineSpacingMultiplier(2f)
            setCyclic(false)
            // list must be set before the dialog is created or list!! throws. The wheel starts at
            // the default's position: for list ["5%","10%"] with default "10%", it starts at item
            // 1.
            currentItem = list!!.indexOf(defaultProfit)
            sureProfitLoss = defaultProfit
            adapter = ArrayWheelAdapter(list)
            // Each selection overwrites sureProfitLoss with the chosen string, so confirm sends
            // the last value picked, or the default if nothing was picked.
            setOnItemSelectedListener { index ->
                sureProfitLoss = "${list?.get(index)}"
            }
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }

        tv_confirm.setOnClickListener {
            dismiss()
            listener?.click(0, sureProfitLoss)
        }

    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    fun setProfitLossRange(list: ArrayList<String>) {
        this.list = list
    }

    fun setDefalut(defaultProfit: String) {
        this.defaultProfit = defaultProfit
    }
}
