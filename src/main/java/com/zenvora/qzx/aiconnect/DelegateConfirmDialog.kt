/*
 * Shows a bottom-anchored dialog that confirms a strategy order: it fills in the instrument name,
 * the direction and offset label, and a default volume of "1". A custom keyboard view is created
 * lazily and added to ll_content when the hands or price field is tapped; it is removed again when
 * the keyboard reports a dismiss. Quotes for the instrument's category are subscribed in onCreate
 * and forwarded to the keyboard, and are unsubscribed in dismiss. On confirm, the hands and price
 * are checked, the dialog dismisses itself, and the constructor's params object is updated and
 * handed to the listener set through setOnClickListener.
 */
package com.zenvora.qzx.aiconnect

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.ui.view.CustomKeyBoardView
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.getColorByDir
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.qzx.util.hideSoftKeyboard
import com.zenvora.websocket.modle.StrategyReportOrderParams
import kotlinx.android.synthetic.main.dialog_delegate_confirm.*

class DelegateConfirmDialog(context: Context, private val reportOrderParams: StrategyReportOrderParams) :
    BaseDialog(context), OnQuoteListener {
    // Looked up from instrumentId in onCreate and used for the quote register and unregister calls
    // and for the keyboard's tick value. It may be null, in which case the keyboard gets a tick of
    // 0.0.
    private var berthCategory: Category? = null
    private val keyBoardView by lazy { createKeyBoardView() }
    private var height = 0f
    // Defaults to a no-op, so confirming without setOnClickListener only dismisses the dialog.
    private var listener: (StrategyReportOrderParams) -> Unit = {}
    // Keeps the keyboard from being added to ll_content twice; onDismissListener resets it so that
    // the next tap adds the keyboard again.
    private var keyBoardViewIsAdded = false
    // Updated by the keyboard callback and passed to getClosePriceByType on confirm. It starts as
    // "最新价", the same value createKeyBoardView stores under PRICE_TYPE.
    var priceType: String = "最新价"
    override fun getLayoutId(): Int {
        return R.layout.dialog_delegate_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        berthCategory = CategorySQLiteHelper.getCategoryWithInst(reportOrderParams.instrumentId)
        tv_category_name.text = reportOrderParams.instName
        tv_dir.text = getOpenCloseState(reportOrderParams.direction, reportOrderParams.offset)
        tv_dir.setTextColor(getColorByDir(reportOrderParams.direction))
        tv_hands.text = "1"
        btn_confirm.setOnClickListener {
            val hands: String = tv_hands.text.toString()
            // The price is recomputed from the keyboard with the current priceType rather than
            // read from tv_price, because tv_price may hold the type name instead of a number.
            val price: String = keyBoardView.getClosePriceByType(priceType, reportOrderParams.direction)
            // Empty or non-positive values only toast and return, so the dialog stays open. For
            // example, hands "0" is rejected.
            if (hands.isEmpty() || hands.toDouble() <= 0) {
                ToastUtils.showLongToast(-1, "请输入正确的手数")
                return@setOnClickListener
            }
            if (price.isEmpty() || price.toDouble() <= 0) {
                ToastUtils.showLongToast(-1, "请设置正确的价格")
                return@setOnClickListener
            }
            // The same params instance from the constructor is changed in place and passed on, so
            // the caller receives its own object with volume and price filled in.
            dismiss()
            reportOrderParams.volume = hands
            reportOrderParams.price = price
            listener.invoke(reportOrderParams)
        }
        // Quotes arrive in onNewQuote, which filters them by instrumentId.
        QuoteProvider.getInstance().register(this, berthCategory, this)
        // Animates the keyboard's translationY whenever it is added to or removed from ll_content.
        ll_content.layoutTransition = createLayoutAnimation(keyBoardView)
        registerListener()
        height = height
    }

    private fun createLayoutAnimation(keyBoardView: CustomKeyBoardView): LayoutTransition {
        val transition = LayoutTransition()
        //LayoutTransition.APPEARING  ：布局里添加了一个试图，通过动画慢慢的展示出来
        val animIn = ObjectAnimator.ofFloat(keyBoardView, "translationY", 0f, -1f).setDuration(1500)
        transition.setAnimator(LayoutTransition.APPEARING, animIn)

        val animChanging =
            ObjectAnimator.ofFloat(keyBoardView, "translationY", 0f, -1f).setDuration(1500)
        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, animChanging)
        //LayoutTransition.DISAPPEARING ：已经有一个试图显示出来了，但是又被移除掉了，通过动画让他慢慢的消失
        val animOut =
            ObjectAnimator.ofFloat(keyBoardView, "translationY", -1f, 0f).setDuration(1500)
        transition.setAnimator(LayoutTransition.DISAPPEARING, animOut)
        return transition
    }

    // Both fields share one keyboard and switch its type, 2 for hands and 1 for price. The system
    // soft keyboard is hidden first for both text views.
    private fun registerListener() {
        tv_hands.setOnClickListener {
            context.hideSoftKeyboard(arrayListOf(tv_hands, tv_price))
            keyBoardView.setKeyBoardType(2)
            if (!keyBoardViewIsAdded) {
                ll_content.addView(keyBoardView)
                keyBoardViewIsAdded = true
            }
        }
        tv_price.setOnClickListener {
            context.hideSoftKeyboard(arrayListOf(tv_hands, tv_price))
            keyBoardView.setKeyBoardType(1)
            if (!keyBoardViewIsAdded) {
                ll_content.addView(keyBoardView)
                keyBoardViewIsAdded = true
            }
        }
        keyBoardView.setOnItemClickListener(object : CustomKeyBoardView.OnItemClickListener {
            override fun onPriceChangeListener(
                buyPrice: String,
                sellPrice: String,
                priceType: String
            ) {
                this@DelegateConfirmDialog.priceType = priceType
                // Only the manual type shows a numeric price from the keyboard. Any other type
                // shows the type name itself, for example "最新价".
                if(priceType == "手动设置价格")
                    tv_price.text = keyBoardView.getClosePriceByType(priceType, reportOrderParams.direction)
                else
                    tv_price.text = priceType
            }

            override fun onHandsChangeListener(hands: String) {
                tv_hands.text = hands
            }

            // Removing the keyboard and clearing the flag lets the next tap on hands or price add
            // it again.
            override fun onDismissListener() {
                ll_content.removeView(keyBoardView)
                keyBoardViewIsAdded = false
            }
        })
    }

    // Runs once, through the lazy delegate, and resets the stored PRICE_TYPE to match priceType's
    // initial value. A null category gives a tick of 0.0.
    private fun createKeyBoardView(): CustomKeyBoardView {
        Hawk.put("PRICE_TYPE", "最新价")
        return CustomKeyBoardView(context).apply {
            setKeyBoardType(2)
            setData(berthCategory?.priTick ?: 0.0, reportOrderParams.direction)
        }
    }


    override fun setWindowParams() {
        window?.apply {
            val params = this.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            this.attributes = params
        }
    }

    fun setOnClickListener(listener: (StrategyReportOrderParams) -> Unit) {
        this.listener = listener
    }

    // Null quotes and quotes for other instruments are ignored.
    override fun onNewQuote(quote: Quote?) {
        if (quote != null && quote.inst == reportOrderParams.instrumentId) {
            keyBoardView.onQuote(quote)
        }
    }

    // Every call unsubscribes, whether it comes from confirm or from any other caller of
    // dismiss().
    override fun dismiss() {
        super.dismiss()
        QuoteProvider.getInstance().unregister(this, berthCategory)
    }
}
