/*
 * Holds the settings of a simple alert dialog and applies them to the dialog_alert layout. Title,
 * message, icon, custom view, close button and two buttons are set through setters, either
 * directly or through Builder. The setters only store values, and onCreate reads them to set
 * visibility, text and click handling, so a value set after onCreate has run never reaches the
 * views. The positive button is drawn on btn_cancel and the negative button on btn_confirm.
 * setWindowParams centres the window and makes it 400dp wide when the landscape flag is set, or
 * full width otherwise.
 */
package com.zenvora.qzx.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.isShowing
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone

open class AlertDialog(context: Context) : BaseDialog(context), DialogInterface {
    private var title: CharSequence? = null
    private var message: CharSequence? = null
    /**
     * -1 means no title icon, and onCreate then hides iv_title; any other value is treated as a
     * drawable resource.
     */
    private var drawableRes  = -1
    private var positiveButtonText: CharSequence? = null
    private var positiveButtonListener: DialogInterface.OnClickListener? = null
    private var closeButtonShown: Boolean = false
    private var negativeButtonText: CharSequence? = null
    private var negativeButtonListener: DialogInterface.OnClickListener? = null
    private var view: View? = null
    /**
     * Stays null unless margins are given through a five-argument setView; onCreate then uses
     * match-parent width and wrap-content height.
     */
    private var layoutParams: ViewGroup.LayoutParams? = null
    private var mLandscape: Boolean = false

    /**
     * Every setter forwards to the one dialog created with the Builder and returns the Builder.
     * create and show return that same instance, so calling them more than once never yields a
     * second dialog.
     */
    class Builder(private val context: Context) {
        private var dialog: AlertDialog = AlertDialog(context)

        fun getContext(): Context {
            return context
        }

        fun setTitle(@StringRes titleId: Int): Builder {
            dialog.setTitle(titleId)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            dialog.setTitle(title)
            return this
        }

        fun setTitleIcon(@DrawableRes drawableRes: Int): AlertDialog.Builder {
            dialog.setTitleIcon(drawableRes)
            return this
        }

        fun setMessage(@StringRes messageId: Int): AlertDialog.Builder {
            dialog.setMessage(messageId)
            return this
        }

        fun setMessage(message: CharSequence): AlertDialog.Builder {
            dialog.setMessage(message)
            return this
        }

        fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener? = null)
            : Builder {
            dialog.setPositiveButton(textId, listener)
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener? = null)
                : AlertDialog.Builder {
            dialog.setPositiveButton(text, listener)
            return this
        }

        fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener? = null):
                AlertDialog.Builder {
            dialog.setNegativeButton(textId, listener)
            return this
        }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener? = null)
                : AlertDialog.Builder {
            dialog.setNegativeButton(text, listener)
            return this
        }

        fun setCancelable(cancelable: Boolean): AlertDialog.Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        fun showCloseBtn(showClose: Boolean): Builder {
            dialog.showCloseButton(showClose)
            return this
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
         * being canceled or one of the supplied choices being selected.
         * If you are interested in listening for all cases where the dialog is dismissed
         * and not just when it is canceled, then see
         * [setOnDismissListener][setOnDismissListener].</p>
         *
         * @see .setCancelable
         * @see .setOnDismissListener
         *
         * @return This Builder object to allow for chaining of calls to set methods
         */
        fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener) :Builder {
            dialog.setOnCancelListener(onCancelListener)
            return this
        }

        /**
         * 设置 [DialogInterface.OnDismissListener] 对话框消失监听器。
         */
        fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) :Builder {
            dialog.setOnDismissListener(onDismissListener)
            return this
        }

        fun setView(layoutResId: Int): AlertDialog.Builder {
            dialog.setView(layoutResId)
            return this
        }

        fun setView(view: View): AlertDialog.Builder {
            dialog.setView(view)
            return this
        }

        fun setView(view: View, viewSpacingLeft: Int, viewSpacingTop: Int, viewSpacingRight: Int, viewSpacingBottom: Int): AlertDialog.Builder {
            dialog.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom)
            return this
        }

        fun create(): AlertDialog {
            return dialog
        }

        fun show(): AlertDialog {
            dialog.show()
            return dialog
        }

        /**
         * Stores the flag that setWindowParams reads to choose between a fixed 400dp width and
         * full width.
         */
        fun isLandscape(landscape: Boolean): Builder {
            dialog.setLandscape(landscape)
            return this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null title hides the whole title bar. The container then gets a background with
        // rounded top corners in place of the flat gray used under a title.
        findViewById<TextView>(R.id.tv_title).text = title
        if (title == null) {
            findViewById<ConstraintLayout>(R.id.cl_title).gone()
            findViewById<RelativeLayout>(R.id.rl_container).setBackgroundResource(R.drawable.shape_top_half_gray_10)
        } else {
            findViewById<ConstraintLayout>(R.id.cl_title).show()
            findViewById<RelativeLayout>(R.id.rl_container).setBackgroundColor(ContextCompat.getColor(context,R.color.color_gray32))
        }
        findViewById<ConstraintLayout>(R.id.cl_title).showElseGone { title != null }
        findViewById<TextView>(R.id.tv_message).text = message
        // Example: without setTitleIcon, drawableRes stays -1 and the icon view is hidden.
        // setTitleIcon with a drawable shows that drawable.
        if (drawableRes == -1) {
            findViewById<ImageView>(R.id.iv_title).gone()
        } else {
            findViewById<ImageView>(R.id.iv_title).show()
            findViewById<ImageView>(R.id.iv_title).setImageResource(drawableRes)
        }

        // The custom view is added below any content already in rl_container, with the margins set
        // through setView when given.
        if (view != null) {
            if (layoutParams == null) {
                findViewById<RelativeLayout>(R.id.rl_container).addView(view, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT))
            } else {
                findViewById<RelativeLayout>(R.id.rl_container).addView(view, layoutParams)
            }
        }

        // The positive text goes on btn_cancel, and the action bar is shown as soon as either
        // button has text.
        if (positiveButtonText != null) {
            findViewById<LinearLayout>(R.id.ll_action_container).show()
            findViewById<SuperButton>(R.id.btn_cancel).show()
            findViewById<SuperButton>(R.id.btn_cancel).text = positiveButtonText
            findViewById<SuperButton>(R.id.btn_confirm).isShowing()
        }

        findViewById<ImageView>(R.id.iv_close).showElseGone{
            closeButtonShown
        }
        // The close icon always dismisses, whatever button listeners are set.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        // The negative text goes on btn_confirm. This block runs after the positive block, so
        // isShowing tells whether both buttons are present.
        if (negativeButtonText != null) {
            findViewById<LinearLayout>(R.id.ll_action_container).show()
            findViewById<SuperButton>(R.id.btn_confirm).show()
            findViewById<SuperButton>(R.id.btn_confirm).text = negativeButtonText
            // When btn_confirm is the only visible button, its bottom-left and bottom-right
            // corners get a 10 radius so that it fills the rounded bottom of the dialog alone.
            // Example: only setNegativeButton is called, btn_cancel is not showing, and the
            // corners are rounded.
            if (!findViewById<SuperButton>(R.id.btn_cancel).isShowing()) {
                findViewById<SuperButton>(R.id.btn_confirm).apply {
                    setShapeCornersBottomLeftRadius(10f)
                    setShapeCornersBottomRightRadius(10f)
                    setUseShape()
                }
            }
        }

        // A supplied listener replaces the automatic dismiss, so the dialog stays open unless the
        // listener closes it through the DialogInterface it receives. The listener's second
        // argument is the view id R.id.btn_cancel, not a DialogInterface button constant.
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener {
            positiveButtonListener?.onClick(this@AlertDialog, R.id.btn_cancel)
            if (positiveButtonListener == null) {
                dismiss()
            }
        }

        // Same rule for the negative button: with no listener a click dismisses the dialog, with
        // one the listener decides. It receives R.id.btn_confirm as its id.
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            negativeButtonListener?.onClick(this@AlertDialog, R.id.btn_confirm)
            if (negativeButtonListener == null) {
                dismiss()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_alert
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    open fun setTitleIcon(@DrawableRes drawableRes: Int) {
        this.drawableRes = drawableRes;
    }

    /**
     * Resolves the resource to a plain String and then stores it like any other message.
     */
    open fun setMessage(@StringRes messageId: Int) {
        setMessage(context.resources.getString(messageId))
    }

    open fun setMessage(message: CharSequence?) {
        this.message = message
    }

    open fun setView(view: View) {
        this.view = view
    }

    /**
     * Inflates with no parent, so the layout's own root layout params are not applied. onCreate
     * then adds it at full width and wrap-content height.
     */
    open fun setView(@LayoutRes layoutId: Int) {
        this.view = View.inflate(context, layoutId, null)
    }

    /**
     * Turns the four spacings into RelativeLayout margins, which fits the RelativeLayout container
     * the view is added to in onCreate.
     */
    open fun setView(view: View, viewSpacingLeft: Int, viewSpacingTop: Int, viewSpacingRight: Int, viewSpacingBottom: Int) {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = viewSpacingLeft
        params.topMargin = viewSpacingTop
        params.rightMargin = viewSpacingRight
        params.bottomMargin = viewSpacingBottom
        this.view = view
        this.layoutParams = params
    }

    open fun setView(@LayoutRes layoutId: Int, viewSpacingLeft: Int, viewSpacingTop: Int, viewSpacingRight: Int, viewSpacingBottom: Int) {
        val view = View.inflate(context, layoutId, null)
        this.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom)
    }

    /**
     * getString returns plain text, so any styling in the string resource is lost. The
     * negative-button variant below uses getText, which keeps styled text.
     */
    fun setPositiveButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener? = null)
            {
        setPositiveButton(context.resources.getString(textId), listener)
    }

    open fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener? = null) {
        this.positiveButtonText = text
        this.positiveButtonListener = listener
    }

    open fun showCloseButton(showClose: Boolean) {
        this.closeButtonShown = showClose
    }

    /**
     * getText keeps the spans of a styled string resource, so formatting reaches btn_confirm.
     */
    open fun setNegativeButton(@StringRes textId: Int, listener: DialogInterface.OnClickListener? = null) {
        setNegativeButton(context.resources.getText(textId),listener )
    }

    open fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener? = null) {
        this.negativeButtonText = text
        this.negativeButtonListener = listener
    }

    /**
     * Private, so the only way to set it is Builder.isLandscape.
     */
    private fun setLandscape(landscape: Boolean) {
        this.mLandscape = landscape
    }

    /**
     * Only the width and gravity change, and the height keeps its current value. The landscape
     * width is 400dp converted to pixels, so a 2.0 density screen gets 800px. The window's
     * attributes must be assigned back for the changes to apply.
     */
    override fun setWindowParams() {
        val window = window

        if (window != null) {
            val params = window.attributes

            if (mLandscape) {
                params.width = ConvertUtils.dp2px(400f)
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            params.gravity = Gravity.CENTER

            window.attributes = params
        }
    }

}
