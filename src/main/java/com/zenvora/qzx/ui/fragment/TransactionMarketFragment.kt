/*
 * Shows a trade-opening panel for one instrument and sends the order to a confirmation dialog.
 * initView reads the instrument, fund unit, direction and suggested price from the hosting
 * activity's intent and the fragment arguments, and reads a price offset from Hawk. It then fills
 * placeholder text, fetches a config flag and registers for quotes. Each matching quote sets
 * latestPrice, recomputes margin per lot and the maximum lots (hand) from the fund's available
 * amount, and refreshes the summary text. Buy and sell clicks call submit, which checks the lot
 * count against hand and picks a dialog from the drift between suggested and latest price. Quote
 * registration is dropped in onPause and restored in onResume.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import com.blankj.utilcode.util.SpannableStringUtils
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.model.InformOrderBody
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.ui.dialog.ConfirmOrderDialog
import com.zenvora.qzx.ui.dialog.EntrustConfirmDialog
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_market_transaction.*

class TransactionMarketFragment() : BaseFragment(), OnQuoteListener {
    var category: Category? = null
    var unit: FundUnit? = null
    private var direction: String? = null
    // Fractional limit on how far the latest price may drift from suggestPrice before
    // ConfirmOrderDialog is used. It falls back to 0.0 when no loop-time data is stored, so any
    // drift in the checked direction, or none at all, triggers that dialog.
    private var offset: Double = 0.0
    private var loopTimeData: MarketLoopTimeDetail? = null
    // Stays false until getConfig answers, so orders submitted before then go out as LIMIT.
    var enableMarketBidType = false

    override fun initView() {
        super.initView()

        category = context.intent.getSerializableExtra("category") as Category?

        unit = arguments?.getSerializable("extra_unit") as? FundUnit

        direction = context.intent.getStringExtra("extra_position_direction")

        // Defaults to 0.0 when the extra is absent, and that zero makes submit skip the drift
        // check.
        suggestPrice = context.intent.getDoubleExtra("extra_price", 0.0)

        loopTimeData = Hawk.get("MARKET_LOOP_TIME")

        offset = loopTimeData?.maxPriceOffset ?: 0.0

        // "LONG" greys out the sell button. Any other non-null direction greys out the buy button,
        // and null leaves both unchanged.
        suggestPlaceOrder(direction)

        initUI()
        initListener()

        getConfig()

        // Registered last, after initUI has set up the views that onNewQuote writes to.
        registerQuote()
    }

    fun registerQuote() {
        QuoteProvider.getInstance().register(this, category, this)
    }

    /**
     * 策略建议下单是进入app进行交易
     */
    private fun suggestPlaceOrder(direction: String?) {
        if (direction != null) {
            if (direction == "LONG")
                tv_sell.setBackgroundResource(R.drawable.shape_bg_gray)
            else
                tv_buy.setBackgroundResource(R.drawable.shape_bg_gray)
        }
    }

    private fun getConfig() {
        // The flag is read from info.data. On error the stack trace is printed and
        // enableMarketBidType keeps its current value.
        RetrofitManager.model.getConfigsByModule("app-qzx", "common")
                .bindUntilEvent(this@TransactionMarketFragment, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    val data = it.optJSONObject("info").optJSONObject("data")
                    enableMarketBidType = data.optBoolean("enableMarketBidType")
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_market_transaction
    }

    // setUI fills the lot selector only while this is false, so later quotes do not overwrite the
    // user's entry. changeCategory does not reset it.
    var quoteFirstCome = false
    override fun onNewQuote(quote: Quote) {
        // View updates are posted to the UI thread, because the listener callback can arrive on
        // another thread.
        context.runOnUiThread {
            // Quotes for other instruments are dropped, and latestPrice changes only for the
            // current one.
            if (quote.inst == category?.inst) {
                latestPrice = quote.lsPri
                category?.let {
                    setUI(quote, it)
                    quoteFirstCome = true
                }
            }
        }
    }

    private fun setUI(quote: Quote, itemCategory: Category) {
        val red = ContextCompat.getColor(context, R.color.master_red)

        //可用保证金
        val useFund = unit?.available

        // With no fund unit, the summary keeps its "----" placeholders and hand is not recomputed.
        if (useFund != null) {
            //计算每手保证金
            val maPrice = calculateMaPricePerHand(itemCategory, quote)

            //计算可买手数
            hand = calculateHand(maPrice, useFund)
            if (hand < 0)
                hand = 0

            //设定占用保证金
            val setUpMoney: Double = calculateSetUpMoney(hand, maPrice)
            var condition: SpannableStringBuilder = SpannableStringUtils.Builder().apply {
                append("可买")
                append(hand.toString()).setForegroundColor(red)
                append("手 / 占用保证金")
                append(FormatUtil.addComma(setUpMoney.toString())).setForegroundColor(red)
                append("元")
            }.create()

            tv_transaction_num_value.text = condition
            if (!quoteFirstCome)
                // Proposes a fraction of the maximum, e.g. hand 10 × 0.2 gives 2.0.
                transaction_hand.setResult(hand * positionPercent)
        }

        if (useFund == null) {
            val condition: SpannableStringBuilder = SpannableStringUtils.Builder().apply {
                append("可买")
                append("----").setForegroundColor(red)
                append("手 / 占用保证金")
                append("----").setForegroundColor(red)
                append("元")
            }.create()
            tv_transaction_num_value.text = condition
        }
    }

    private fun initUI() {
        val sellRed = ContextCompat.getColor(context, R.color.master_red)

        var condition: SpannableStringBuilder = SpannableStringUtils.Builder().apply {
            append("可买")
            append("----").setForegroundColor(sellRed)
            append("手 / 占用保证金")
            append("----").setForegroundColor(sellRed)
            append("元")
        }.create()

        tv_transaction_num_value.text = condition

        //初始化手数选择器
        transaction_hand.init(0.0, 1.0, 0)
    }

    fun changeCategory(category: Category) {
        QuoteProvider.getInstance().unregister(this, this.category)
        this.category = category
        QuoteProvider.getInstance().register(this, this.category, this)
    }

    // Stays 0.0 until the first matching quote arrives. submit then falls back to the category's
    // stored quote.
    var latestPrice: Double = 0.0
    var suggestPrice: Double = 0.0//旧的价格

    // Maximum affordable lots from the latest quote, and the upper bound used in submit. It stays
    // 0 before any quote, so every positive count is rejected.
    var hand: Int = 0
    var positionPercent = 0.2
    // Set as a side effect of calculateMaPricePerHand.
    var handPrice: Double = 0.0
    fun initListener() {
        tv_buy.setOnClickListener {
            //两次快速点击无效
            if (AntiShakeUtils.isInvalidClick(it, 1000L))
                return@setOnClickListener

            // The button colour changes before validation, even when submit rejects the input.
            tv_buy.setBackgroundResource(R.drawable.shape_bg_red)
            submit("LONG")
        }

        tv_sell.setOnClickListener {
            //两次快速点击无效
            if (AntiShakeUtils.isInvalidClick(it, 1000L))
                return@setOnClickListener

            tv_sell.setBackgroundResource(R.drawable.shape_bg_green)
            submit("SHORT")
        }

        //按比例下单
        rg_position.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.pos_one -> {
                    positionPercent = 0.5
                }
                R.id.pos_two -> {
                    positionPercent = 0.3
                }
                R.id.pos_three -> {
                    positionPercent = 0.2
                }
                R.id.pos_four -> {
                    positionPercent = 0.1
                }
            }
            // Re-proposes the selector value from the new ratio, e.g. pos_one with hand 10 gives
            // 5.0.
            transaction_hand.setResult(hand * positionPercent)
        }
    }

    private fun submit(type: String) {
        if (transaction_hand.resultText.isEmpty()) {
            showLongToast("请输入交易手数")
        } else {
            val handNum = transaction_hand.resultText.toInt()

            // Counts are checked against hand first, then against zero.
            if (handNum > hand)
                showLongToast("交易手数不能大于可买手数")
            else if (handNum <= 0)
                showLongToast("交易手数不能小于或等于零")
            else {
                val body = InformOrderBody()
                body.bidType = if (enableMarketBidType) "MARKET" else "LIMIT"
                body.direction = type
                body.quantity = transaction_hand.resultText.toLong()
                body.price = latestPrice.toFloat()
                body.code = category?.inst
                body.operation = "Open"
                body.market = category?.exch
                body.instName = category?.instNm
                // Uses -1 when no fund unit was supplied.
                body.fundId = unit?.id ?: -1
                //最新价
                body.lsPrice = latestPrice.takeIf { it != 0.0 }?.toFloat() ?: category?.quote?.lsPri?.toFloat() ?: 0f
                //建议价
                body.suggestPrice = suggestPrice.toFloat()

                // The drift ratio divides by suggestPrice, so a zero price on either side sends
                // the order straight to EntrustConfirmDialog without the check.
                if (body.lsPrice == 0f || body.suggestPrice == 0f) {
                    val dialog = EntrustConfirmDialog(context, body)
                    dialog.show()
                    return
                }

                //判断向上涨跌幅还是向下
                if (type == "LONG") {
                    // Example: suggest 100 and latest 102 give 0.02. With offset 0.01 this reaches
                    // ConfirmOrderDialog.
                    val upDownRate = (body.lsPrice - body.suggestPrice) / body.suggestPrice

                    if (upDownRate >= offset) {//超过了"开仓时最大涨幅"
                        val confirmDialog = ConfirmOrderDialog(context, body)
                        confirmDialog.show()
                        return
                    }

                } else if (type == "SHORT") {
                    // Example: suggest 100 and latest 97 give 0.03 for a short order. Any rise
                    // gives a negative rate, which only reaches the limit if offset is negative
                    // too.
                    val upDownRate = (body.suggestPrice - body.lsPrice) / body.suggestPrice

                    if (upDownRate >= offset) {//超过了"开仓时最大跌幅"
                        val confirmDialog = ConfirmOrderDialog(context, body)
                        confirmDialog.show()
                        return
                    }
                }

                //若涨跌幅都没有超过限制，直接下单
                val dialog = EntrustConfirmDialog(context, body)
                dialog.show()
            }
        }
    }

    /**
     *  计算每手保证金
     *
     *  @param category 品种（合约乘数、保证金比例）
     *  @param quote 报价数据
     *
     *  @return 每手保证金
     */
    private fun calculateMaPricePerHand(category: Category, quote: Quote): Double {
        // The long margin ratio is applied whatever the order direction.
        handPrice = quote.lsPri * category.volMul * category.longMaRatio
        return handPrice
    }

    /**
     *  计算可买手数
     *
     *  @param handPrice 每手保证金
     *  @param canUseFund 可用保证金
     *
     *  @return 可买手数
     */
    private fun calculateHand(handPrice: Double, canUseFund: Double): Int {
        // toInt truncates toward zero, e.g. 7999 / 3500 gives 2. A zero handPrice yields
        // Int.MAX_VALUE, and a negative fund yields a negative count that setUI clamps to 0.
        hand = (canUseFund / handPrice).toInt()
        return hand
    }

    private var quotePaused = false

    // quotePaused makes onResume re-register only after a pause, because initView has already
    // registered once.
    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this, category)
        quotePaused = true
    }

    override fun onResume() {
        super.onResume()
        if (quotePaused) {
            quotePaused = false
            registerQuote()
        }
    }

    /**
     *  设置占用保证金
     *
     *  @param hand 手数
     *  @param handPrice 每手保证金
     *
     *  @return 占用保证金
     */
    private fun calculateSetUpMoney(hand: Int, handPrice: Double): Double {
        // Occupied margin for the given lot count, e.g. 2 × 3500 gives 7000.
        return (hand * handPrice)
    }
}
