/*
 * A bottom-anchored dialog for closing an open position. It fills the instrument name, position
 * counts and a default close volume from ReportOrderParams, and subscribes to live quotes for the
 * instrument. Volume and price are edited through a CustomKeyBoardView that is added to and
 * removed from ll_content on demand. Quotes refresh the price unless manual pricing is chosen. The
 * close button checks volume and price against the available position, writes them into params and
 * opens a ClosePoditionConfirmDialog; confirming there passes params to listener and dismisses
 * this dialog, which also unregisters the quote subscription.
 */
package com.zenvora.qzx.ui.dialog

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.blankj.utilcode.util.SpannableStringUtils
import com.dx168.ktx.app.showLongToast
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.ui.view.CustomKeyBoardView
import com.zenvora.qzx.ui.view.SegmentView
import com.zenvora.qzx.util.hideSoftKeyboard
import kotlinx.android.synthetic.main.dialog_close_position.*

class ClosePositionDialog(context: Context, val params: ReportOrderParams) : BaseDialog(context), OnQuoteListener {

    // Whether keyBoardView is currently a child of ll_content; the click handlers add the view
    // only while this is false, and onDismissListener clears it again.
    private var keyBoardViewIsAdded = false

    private lateinit var category: Category

    // Set to true only for SHFE and INE, where the Close offset is limited to yesterday's volume;
    // the close button uses it to pick maxClose.
    var hasCloseYd = false

    // Receives the filled params after the user confirms in the confirmation dialog; defaults to a
    // no-op.
    var listener: (ReportOrderParams) -> Unit = {}

    // Kept so that onNewQuote can push updated prices into a confirmation dialog that is still
    // open.
    var closePositionConfirmDialog: ClosePoditionConfirmDialog? = null

    // Read from Hawk with a default value; the keyboard's price callback overwrites it.
    var priceType = Hawk.get("PRICE_TYPE", "对手价")

    // Starts from params; once true, incoming quotes no longer overwrite the price.
    var isSelfSetPrice = params.isSelfSetPrice

    // The opposite side of params.dir: closing a "Buy" position uses "Sell", and any other dir
    // uses "Buy".
    private lateinit var closeDir: String

    // Skips null quotes and quotes for other instruments. Otherwise it always feeds the keyboard,
    // and unless the price is manual it recomputes the close price for the current type and
    // direction, then copies it to tv_price, params.orderPrice and any open confirmation dialog.
    override fun onNewQuote(quote: Quote?) {
        if (quote == null) {
            return
        }
        if (quote.inst == params.instrumentId) {
            keyBoardView.onQuote(quote)
            if (priceType != "手动设置价格" && !isSelfSetPrice) {
                tv_price.text = keyBoardView.getClosePriceByType(priceType, closeDir)
                params.orderPrice = tv_price.text.toString()
                closePositionConfirmDialog?.onPriceChange(tv_price.text.toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // category and closeDir are set before the first use of keyBoardView, whose lazy creation
        // reads both.
        category = CategorySQLiteHelper.getCategoryWithInst(params.instrumentId)
        closeDir = if (params.dir == "Buy") "Sell" else "Buy"
        tv_inst_name.text = params.instName
        tv_position.text = "${params.positionVolume}/${params.availablePositionVolume}"
        // Volume closable as yesterday's position: for example, 10 available with 4 opened today
        // gives 6.
        val yd = params.availablePositionVolume - params.todayAvailablePositionVolume

        // Only SHFE and INE distinguish closing yesterday's and today's positions
        if (params.exchangeId != "SHFE" && params.exchangeId != "INE") {
            // Other exchanges use a single Close offset over the whole available volume, and the
            // segment control is hidden.
            hasCloseYd = false
            params.offsetFlag = "Close"
            fl_close_position.gone()
            tv_hand.text = params.availablePositionVolume.toString()
        } else {
            hasCloseYd = true
            fl_close_position.show()

            // Each segment label shows its offset with the matching volume in brackets, in a
            // smaller font.
            val left = SpannableStringUtils.Builder()
                .append("平昨")
                .append("($yd)").setFontSize(10, true)
                .create()
            val right = SpannableStringUtils.Builder()
                .append("平今")
                .append("(${params.todayAvailablePositionVolume})")
                .setFontSize(10, true)
                .create()

            view_segment.setLeftText(left)
            view_segment.setRightText(right)

            // Yesterday's side is preferred whenever yd is positive. For example, yd 0 with 3
            // today selects the right segment with CloseToday and a volume of 3.
            when {
                yd > 0 -> {
                    view_segment.checkPosition(SegmentView.LEFT)
                    params.offsetFlag = "Close"
                    tv_hand.text = yd.toString()
                    setHands(yd.toString())
                }
                else -> {
                    view_segment.checkPosition(SegmentView.RIGHT)
                    params.offsetFlag = "CloseToday"
                    tv_hand.text = params.todayAvailablePositionVolume.toString()
                    setHands(params.todayAvailablePositionVolume.toString())
                }
            }
        }
        // Starts from the price passed in params; a matching quote may replace it later.
        tv_price.text = params.orderPrice
        // This runs after the branch above, so the keyboard starts from the count that the branch
        // put in tv_hand.
        setHands(tv_hand.text.toString())
        // Registered only after category is loaded, because the subscription is keyed by it.
        QuoteProvider.getInstance().register(this, category, this)
        ll_content.layoutTransition = createLayoutAnimation(keyBoardView)
        registerListener()
    }

    private fun setHands(hands: String) {
        keyBoardView.setHands(hands)
    }

    // All three animators target the same keyboard view, moving translationY between 0 and -1 over
    // 1500 ms.
    private fun createLayoutAnimation(view: CustomKeyBoardView): LayoutTransition {
        return LayoutTransition().apply {
            setAnimator(
                LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(view, "translationY", 0f, -1f).setDuration(1500)
            )
            setAnimator(
                LayoutTransition.CHANGE_APPEARING,
                ObjectAnimator.ofFloat(view, "translationY", 0f, -1f).setDuration(1500)
            )
            setAnimator(
                LayoutTransition.DISAPPEARING,
                ObjectAnimator.ofFloat(view, "translationY", -1f, 0f).setDuration(1500)
            )
        }
    }


    private fun registerListener() {

        // Switching segments sets the offset and resets the volume to that side's full closable
        // amount.
        view_segment.setOnCheckListener {
            when (it) {
                SegmentView.LEFT -> {
                    params.offsetFlag = "Close"
                    val yd = params.availablePositionVolume - params.todayAvailablePositionVolume
                    tv_hand.text = yd.toString()
                    setHands(yd.toString())
                }
                else -> {
                    params.offsetFlag = "CloseToday"
                    tv_hand.text = params.todayAvailablePositionVolume.toString()
                    setHands(params.todayAvailablePositionVolume.toString())
                }
            }
        }

        // Both fields hide the soft keyboard and switch the custom keyboard's mode. The flag stops
        // the view from being added twice, which Android rejects for a view that already has a
        // parent.
        tv_hand.setOnClickListener {
            hideSoftKeyboard(context, arrayListOf(tv_hand, tv_price))
            keyBoardView.setKeyBoardType(CustomKeyBoardView.KEY_BOARD_NUM)
            if (!keyBoardViewIsAdded) {
                ll_content.addView(keyBoardView)
                keyBoardViewIsAdded = true
            }
        }

        tv_price.setOnClickListener {
            hideSoftKeyboard(context, arrayListOf(tv_hand, tv_price))
            keyBoardView.setKeyBoardType(CustomKeyBoardView.KEY_BOARD_PRICE)
            if (!keyBoardViewIsAdded) {
                ll_content.addView(keyBoardView)
                keyBoardViewIsAdded = true
            }
        }

        keyBoardView.setOnItemClickListener(object : CustomKeyBoardView.OnItemClickListener {
            override fun onHandsChangeListener(hands: String) {
                tv_hand.text = hands
            }

            // Picking any price type makes the order a limit order; only the manual type sets
            // isSelfSetPrice, which stops quote updates to the price.
            override fun onPriceChangeListener(buyPrice: String, sellPrice: String, priceType: String) {
                this@ClosePositionDialog.priceType = priceType
                isSelfSetPrice = priceType == "手动设置价格"
                params.orderCommand = "Limit"
                tv_price.text = keyBoardView.getClosePriceByType(priceType, closeDir)
            }

            // Removing the view and clearing the flag lets the next tap on either field add it
            // again.
            override fun onDismissListener() {
                ll_content.removeView(keyBoardView)
                keyBoardViewIsAdded = false
            }
        })
        // Checks run in order: volume present and positive, price present and positive, then
        // volume within the limit for the offset. For example, with hasCloseYd, 10 available and 4
        // today, Close with 7 is rejected because maxClose is 6.
        btn_close.setOnClickListener {
            val hand = tv_hand.text.toString()
            val price = tv_price.text.toString()
            if (hand.isEmpty() || hand.toDouble() <= 0) {
                showLongToast("请设置平仓手数")
                return@setOnClickListener
            }
            if (price.isEmpty() || price.toDouble() <= 0) {
                showLongToast("请设置平仓价格")
                return@setOnClickListener
            }
            when (params.offsetFlag) {
                "CloseToday" -> {
                    if (hand.toDouble() > params.todayAvailablePositionVolume) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }
                }
                "Close" -> {
                    val maxClose =
                        if (hasCloseYd) params.availablePositionVolume - params.todayAvailablePositionVolume
                        else params.availablePositionVolume
                    if (hand.toDouble() > maxClose) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }
                }
            }

            // params is changed only after every check has passed.
            params.orderCommand = "Limit"
            params.orderPrice = price
            params.orderVolume = hand

            // Each press builds a new confirmation dialog. Its confirm action forwards params and
            // then dismisses this dialog.
            closePositionConfirmDialog = ClosePoditionConfirmDialog(context, params)
            closePositionConfirmDialog?.show()
            closePositionConfirmDialog?.onClickListener {
                listener(params)
                dismiss()
            }
        }
    }

    // Starts in volume mode, configured with the instrument's price tick and the close direction.
    private fun createKeyBoardView(): CustomKeyBoardView {
        return CustomKeyBoardView(context).apply {
            setKeyBoardType(CustomKeyBoardView.KEY_BOARD_NUM)
            setData(category.priTick, closeDir)
        }
    }

    // Created on first access, which happens during onCreate after category and closeDir are set.
    private val keyBoardView by lazy {
        createKeyBoardView()
    }

    // Stops quote delivery once the dialog is closed, whether by confirmation or otherwise.
    override fun dismiss() {
        super.dismiss()
        QuoteProvider.getInstance().unregister(this, category)
    }

    fun setOnCloseListener(listener: (ReportOrderParams) -> Unit) {
        this.listener = listener
    }

    // Makes the window full width and anchors it to the bottom of the screen.
    override fun setWindowParams() {
        window?.apply {
            val attributes = attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            setAttributes(attributes)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_close_position
}
