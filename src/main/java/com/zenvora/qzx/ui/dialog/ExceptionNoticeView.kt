/*
 * Lets the user request assistance and remembers the request across instances through the Hawk key
 * EXCEPTION_HAS_HANDLE. On creation the view inflates its layout into itself and styles the submit
 * button from the stored flag. Tapping submit stores true and switches to the submitted style, and
 * the login link opens a TradeAccountLoginDialog. setBtnState is the one place that maps the flag
 * to the button's text, size, color and background.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R

class ExceptionNoticeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.view_exception_notice, this)
        // Defaults to false when nothing is stored yet, so the request state is shown.
        val hasHandle = Hawk.get(EXCEPTION_HAS_HANDLE, false)
        setBtnState(hasHandle)

        // swallow clicks on the content area
        findViewById<LinearLayout>(R.id.ll_content).setOnClickListener {}

        // Nothing in this view resets the flag to false, so later taps only rewrite true.
        findViewById<FrameLayout>(R.id.ll_submit)?.setOnClickListener {
            Hawk.put(EXCEPTION_HAS_HANDLE, true)
            setBtnState(true)
        }

        findViewById<TextView>(R.id.tv_login)?.setOnClickListener {
            TradeAccountLoginDialog(context).show()
        }
    }

    private fun setBtnState(hasHandle: Boolean) {
        if (hasHandle) {
            findViewById<TextView>(R.id.btn_ok).text = "申请已提交，蓝帆客服将尽快与您联系"
            findViewById<TextView>(R.id.btn_ok).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            findViewById<TextView>(R.id.btn_ok).setTextColor(ContextCompat.getColor(context,R.color.color_white1))
            findViewById<FrameLayout>(R.id.ll_submit)
                .setBackgroundResource(R.drawable.shape_round_submit_unable)
        } else {
            findViewById<TextView>(R.id.btn_ok).text = "申请协助"
            findViewById<TextView>(R.id.btn_ok).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            findViewById<TextView>(R.id.btn_ok).setTextColor(ContextCompat.getColor(context,R.color.color_yellow7))
            findViewById<FrameLayout>(R.id.ll_submit)
                .setBackgroundResource(R.drawable.shape_round_submit_able)
        }
    }

}
