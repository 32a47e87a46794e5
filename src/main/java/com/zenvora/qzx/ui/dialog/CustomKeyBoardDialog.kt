/*
 * A full-width keyboard dialog anchored to the bottom of the screen that passes edits from
 * CustomKeyBoardView to caller callbacks and feeds the view live quotes. setData must run before
 * the dialog is first shown, because onCreate reads category to register with QuoteProvider and
 * pass its priTick, and reads hands for the starting lot count. Quotes reach the view through
 * onNewQuote only while the dialog is registered, and dismiss unregisters it.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.view.CustomKeyBoardView

/**
 * 自定义键盘的弹窗
 */
class CustomKeyBoardDialog constructor(context: Context, private val keyBoardType: Int) : BaseDialog(context), OnQuoteListener {

    private var category: Category? = null
    /**
     * The no-op defaults let keys work before any listener is set. The setters can be called
     * before or after showing, because each click reads the current field.
     */
    private var handListener: (String) -> Unit = {}
    private var priceListener: (buyPrice: String, sellPrice: String, priceType: String) -> Unit = {buyPrice, sellPrice, priceType ->}

    /**
     * Starting value shown in the keyboard when setData is not called.
     */
    private var hands = "1"

    override fun onNewQuote(quote: Quote?) {
        // Drops quotes for other instruments, for example a quote whose inst differs from
        // category.inst, and drops every quote while category is null.
        if (quote != null && quote.inst == category?.inst) {
            findViewById<CustomKeyBoardView>(R.id.view_keyboard).onQuote(quote)
        }
    }

    fun setData(category: Category, hands: String) {
        this.category = category
        this.hands = hands
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CustomKeyBoardView>(R.id.view_keyboard).setKeyBoardType(keyBoardType)
        category?.let {
            QuoteProvider.getInstance().register(this, it, this)
            findViewById<CustomKeyBoardView>(R.id.view_keyboard).setData(it.priTick)
        }

        findViewById<CustomKeyBoardView>(R.id.view_keyboard).setHands(hands)

        findViewById<CustomKeyBoardView>(R.id.view_keyboard).setOnItemClickListener(object : CustomKeyBoardView.OnItemClickListener {
            override fun onHandsChangeListener(hands: String) {
                handListener.invoke(hands)
            }

            override fun onPriceChangeListener(buyPrice: String, sellPrice: String, priceType: String) {
                priceListener.invoke(buyPrice, sellPrice, priceType)
            }

            override fun onDismissListener() {
                dismiss()
            }
        })
    }

    fun setOnHandChangeListener(listener: (hands: String) -> Unit) {
        handListener = listener
    }

    fun setOnPriceChangeListener(listener: (buyPrice: String, sellPrice: String, priceType: String) -> Unit) {
        this.priceListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_custome_keyboard

    override fun dismiss() {
        // Pairs with the register call in onCreate, using the same category.
        super.dismiss()
        category?.let {
            QuoteProvider.getInstance().unregister(this, it)
        }
    }

    override fun setWindowParams() {
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }
}
