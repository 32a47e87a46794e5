/*
 * Shows a bottom-anchored, full-width dialog that prefills a trade account, shows agreement text
 * with tappable protocol links, and runs a caller-supplied callback only after the input passes
 * its checks. The caller sets the callback with setOnClickListener before the confirm button is
 * tapped. On a valid tap the dialog is dismissed first and the callback runs afterwards.
 */
package com.zenvora.qzx.index

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpannableStringUtils
import com.dx168.ktx.app.showLongToast
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_bind_trade_account.*

/**
 * 绑定交易账户
 */
class BindTradeAccountDialog(context: Context, val account: String, val isQuant: Boolean) : BaseDialog(context) {

    // Defaults to a no-op, so confirming without a registered callback just closes the dialog.
    private var listener : (() -> Unit) = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each setForegroundColor or setClickSpan call styles the segment appended just before it,
        // so the order of append calls decides which text gets which style.
        val spanBuilder = SpannableStringUtils.Builder()
            .append(context.getString(R.string.watch_and_know))
            .setForegroundColor(ContextCompat.getColor(context,R.color.black))
            .append(context.getString(R.string.quant_protocol))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View?) {
                    ARouter.getInstance().build("/app/webview")
                        .withString("url", "https://www.company.example/protocol/start.html")
                        .navigation()
                }

                override fun updateDrawState(ds: TextPaint?) {
                    super.updateDrawState(ds)
                    // Keeps the link colour from the default ClickableSpan drawing but removes its
                    // underline.
                    ds?.isUnderlineText = false
                }
            })
        // The second protocol link is appended only for quant binding. Otherwise the text ends
        // after the first protocol.
        if (isQuant){
            spanBuilder.append(context.getString(R.string.index_protocol))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        ARouter.getInstance().build("/app/webview")
                            .withString("url", "https://www.company.example/protocol/indicator.html")
                            .navigation()
                    }

                    override fun updateDrawState(ds: TextPaint?) {
                        super.updateDrawState(ds)
                        ds?.isUnderlineText = false
                    }
                })
        }
        tv_agreement1.text = spanBuilder.create()
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans, so neither
        // protocol link would open.
        tv_agreement1.movementMethod = LinkMovementMethod.getInstance()
        et_account.setText(account)
        // Moves the end of the selection to the end of the prefilled account text, for example
        // index 8 for an eight-character account.
        et_account.extendSelection(account.length)
        btn_confirm.setOnClickListener {
            // The checks run in a fixed order. An empty account is reported before an unchecked
            // agreement, and each failure shows a toast and leaves the dialog open.
            if(et_account.text.toString().isEmpty()){
                showLongToast("请输入需要绑定交易账号")
                return@setOnClickListener
            }
            if (!cb_agreement.isChecked){
                showLongToast("请查看相关协议并同意")
                return@setOnClickListener
            }
            dismiss()
            listener.invoke()
        }
    }

    // Replaces any earlier callback. Only the last one registered runs on confirm.
    fun setOnClickListener( listener : () -> Unit){
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_bind_trade_account

    override fun setWindowParams() {
        window?.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            attributes = params
        }
    }
}
