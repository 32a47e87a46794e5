/*
 * Lets the user place a limit order on one contract, sizing it against the margin the available
 * funds allow. The contract comes from the host's intent and the fund unit from the fragment
 * arguments. initView fills placeholders, wires the clicks, fetches the checkPrice flag and
 * registers for quotes. Each matching quote refreshes the two price labels, the maximum hand count
 * and the margin text, which the direction buttons and position radios then reuse. submit checks
 * the inputs against that state and hands an InformOrderBody to EntrustConfirmDialog;
 * onDestroyView drops the quote registration.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.commen.showShortToast
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.model.InformOrderBody
import com.zenvora.qzx.ui.dialog.EntrustConfirmDialog
import com.zenvora.qzx.ui.view.AdjustEditTextView
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

/**
 * 委托交易
 * */
class TransactionEntrustFragment : BaseFragment(), OnQuoteListener {

    //合约
    var category: Category? = null

    //资产
    var unit: FundUnit? = null

    //类型
    var type: String? = null

    //ma 保证金计算
    var handPrice = 0.0

    //设定保证金之后的手数
    var hand: Int = 0

    //是否校验涨跌停限制
    var checkPrice: Boolean = false

    // 0.2 默认
    var positionPercent = 0.2

    /**
     * Becomes true once the first matching quote has been shown, so setUI pre-fills the hand input
     * only on that first quote.
     */
    var quoteFirstCome = false

    override fun initView() {
        super.initView()

        // The cast to Category? leaves category null when the extra is missing; the fallbacks in
        // initUI and the null-safe reads in submit cover that case.
        category = context.intent.getSerializableExtra("category") as Category?

        unit = arguments?.getSerializable("extra_unit") as FundUnit?

        initUI()
        initListener()

        // The request runs asynchronously, and checkPrice stays false until it succeeds, so
        // price-limit checks are skipped until then.
        getConfig()

        // Registration must come after category is read, because the listener is registered for
        // that contract.
        registQuote()

    }

    /**
     * Registers this fragment as the quote listener for whatever category holds right now.
     */
    fun registQuote() {
        QuoteProvider.getInstance().register(this, category, this)
    }

    /***
     * 切换合约
     * */
    fun changeCategory(category: Category) {
        //  先反注册行情  修改当前的合约  再注册行情
        QuoteProvider.getInstance().unregister(this, this.category)
        // Until the new contract's first quote arrives, hand and the price labels still hold
        // values from the previous contract.
        this.category = category
        QuoteProvider.getInstance().register(this, this.category, this)
    }

    private fun getConfig() {

        val model = RetrofitManager.model
        // bindUntilEvent disposes the request on ON_DESTROY; errors are only printed, which leaves
        // checkPrice false.
        model.getConfigsByModule("app-qzx", "common")
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = { error ->
                error.printStackTrace()
            }) { info ->
                val data = info.optJSONObject("info").optJSONObject("data")
                // The flag is read from info.data.checkPrice; optBoolean yields false when the key
                // is absent.
                checkPrice = data.optBoolean("checkPrice")
            }

    }

    /**初始化界面*/
    private fun initUI() {
        val colorRed = ContextCompat.getColor(requireContext(), R.color.master_red)
        // Dashes stand in for the hand count and margin until a quote and a fund unit allow real
        // numbers.
        val str = SpannableStringUtils.Builder()
            .append("可买")
            .append("----")
            .setForegroundColor(colorRed)
            .append("手 / 占用保证金")
            .append("----")
            .setForegroundColor(colorRed)
            .append("元")
            .create()
        requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = str

        // Takes the tick size and decimal count from the contract, falling back to 0.5 and 0 when
        // category is null.
        requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).init(
            0.0,
            category?.priTick?.toDouble() ?: 0.5,
            category?.decimalNum ?: 0
        )

        // Same argument layout as the price field, with a step of 1.0 and 0 decimals for whole
        // hands.
        requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).init(0.0, 1.0, 0)


    }

    private fun initListener() {
        // The click is ignored if it comes within 1000 ms of the last one. The price copy needs
        // price_buy to hold a number, which onNewQuote writes.
        requireView().findViewById<LinearLayout>(R.id.ll_buy).setOnClickListener { view ->
            // 买入
            // 防抖
            if (AntiShakeUtils.isInvalidClick(view, 1000L)) return@setOnClickListener
            requireView().findViewById<LinearLayout>(R.id.ll_buy)
                .setBackgroundResource(R.drawable.shape_bg_red)
            requireView().findViewById<LinearLayout>(R.id.ll_sell)
                .setBackgroundResource(R.drawable.shape_bg_gray)
            requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(
                requireView().findViewById<TextView>(R.id.price_buy).text.toString().toDouble()
            )
            // The order direction is stored here and read by submit; it stays null until buy or
            // sell is pressed.
            type = "LONG"
        }

        // Mirrors the buy handler, using the green highlight, the price_sell label and SHORT.
        requireView().findViewById<LinearLayout>(R.id.ll_sell).setOnClickListener { view ->
            // 卖出

            if (AntiShakeUtils.isInvalidClick(view, 1000L)) return@setOnClickListener
            requireView().findViewById<LinearLayout>(R.id.ll_sell)
                .setBackgroundResource(R.drawable.shape_bg_green)
            requireView().findViewById<LinearLayout>(R.id.ll_buy)
                .setBackgroundResource(R.drawable.shape_bg_gray)
            requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(
                requireView().findViewById<TextView>(R.id.price_sell).text.toString().toDouble()
            )
            type = "SHORT"
        }

        requireView().findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener { view ->
            // 下单
            if (AntiShakeUtils.isInvalidClick(view, 1000L)) return@setOnClickListener
            submit(type)
        }


        // Maps the four radios to 0.5, 0.3, 0.2 and 0.1 of the maximum, and keeps the old fraction
        // for any other id. For example, hand 7 at pos_two passes 2.1 to setResult.
        requireView().findViewById<RadioGroup>(R.id.rg_position).setOnCheckedChangeListener { _,
                                                                                             checkedId ->
            positionPercent = when (checkedId) {
                R.id.pos_one -> {
                    0.5
                }
                R.id.pos_two -> {
                    0.3
                }
                R.id.pos_three -> {
                    0.2
                }
                R.id.pos_four -> {
                    0.1
                }
                else -> {
                    positionPercent
                }
            }
            requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).setResult(hand * positionPercent)
        }
    }


    override fun onNewQuote(quote: Quote) {
        // Quotes with a null or empty sp or bp list are dropped, because index 0 of both is read
        // below.
        if (quote.sp != null && quote.bp != null && !quote.sp!!.isEmpty() && !quote.bp!!.isEmpty()) {
            // 买卖盘可能为空，需要判空
            context.runOnUiThread {
                if (quote.inst == category?.inst) {
                    category?.let {
                        // The stored quote is what submit later checks against the price limits.
                        it.quote = quote//更新到category中的quote
                        // sp[0] goes to the buy label and bp[0] to the sell label; the casts
                        // require the elements to be Double.
                        requireView().findViewById<TextView>(R.id.price_buy).text =
                            FormatUtil.format(quote.sp!![0] as Double, it.decimalNum)
                        requireView().findViewById<TextView>(R.id.price_sell).text =
                            FormatUtil.format(quote.bp!![0] as Double, it.decimalNum)

                        setUI(quote, it)

                        quoteFirstCome = true
                    }
                }
            }
        }

    }

    //更新界面
    private fun setUI(quote: Quote, itemCategory: Category) {
        // Margin per hand is lsPri × volMul × longMaRatio, and hands are available funds divided
        // by that margin, truncated. For example, 3500 × 10 × 0.1 = 3500 per hand; 12000 available
        // gives 3 hands, shown as 10500 of margin.
        val colorRed = ContextCompat.getColor(requireContext(), R.color.master_red)
        // 计算最多 可买手数  和占用保证金的钱
        if (unit != null) {

            // 可买手数
            val canUseFund = unit!!.available
            // This call also overwrites the handPrice and hand fields. If the per-hand margin is 0
            // with positive funds, the division gives infinity and toInt gives Int.MAX_VALUE.
            hand = calculateHand(calculateMaPricePerHand(itemCategory, quote), canUseFund)
            // Negative available funds would give a negative count, so it is clamped to 0.
            if (hand < 0) hand = 0
            val str = SpannableStringUtils.Builder()
                .append("可买")
                .append(hand.toString())
                .setForegroundColor(colorRed)
                .append("手 / 占用保证金")
                .append(
                    FormatUtil.addComma(
                        calculateSetUpMoney(hand, calculateMaPricePerHand(itemCategory, quote)).toString()
                    )
                )
                .setForegroundColor(colorRed)
                .append("元")
                .create()

            requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = str
            if (!quoteFirstCome) {
                // 设置 第一次来的 手数
                requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).setResult(
                    hand * positionPercent
                )
            }
        }

        // Without a fund unit every quote resets the text to dashes, but the price labels above
        // still update.
        if (unit == null) {
            val strNull = SpannableStringUtils.Builder()
                .append("可买")
                .append("----")
                .setForegroundColor(colorRed)
                .append("手 / 占用保证金")
                .append("----")
                .setForegroundColor(colorRed)
                .append("元")
                .create()

            requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = strNull

        }
    }

    /**下单*/
    private fun submit(type: String?) {
        // The checks run in order: direction, hand text, price text, hand range, then price
        // limits. The first failure shows a toast and stops.
        if (type == null) {
            showShortToast("请选择好委托方向，再下单！")
            return
        }
        if (requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.isEmpty()) {
            showLongToast("请输入交易手数")
            return
        }
        if (requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.isEmpty()) {
            showLongToast("请输入交易价格")
            return
        }
        // 交易手数 交易价格
        val hand = requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toInt()
        val priceInput = requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price)
            .resultText.toDouble()

        // 手数大于可买手数
        if (hand > this.hand) {
            showLongToast("交易手数不能大于可买手数")
            return
        }  // 手数小于零
        else if (hand <= 0) {
            showLongToast("交易手数不能小于或等于零")
            return
        }
        // 校验价格在跌停价与涨停价之间
        if (checkPrice) {
            val quote = category?.quote
            if (quote != null) {
                //委托价格大于涨停价
                if (priceInput > quote.upLiPrice) {
                    showLongToast("挂单价格不能大于涨停板价")
                    return
                } //委托价格小于跌停价
                else if (priceInput < quote.loLiPrice) {
                    showLongToast("挂单价格不能小于跌停板价")
                    return
                }
            }
        }
        // Quantity and price are parsed again from the inputs, as Long and Float, rather than
        // reusing the values checked above.
        val informOrderBody = InformOrderBody()
        informOrderBody.bidType = "LIMIT"
        informOrderBody.direction = type
        informOrderBody.quantity =
            requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong()
        informOrderBody.price =
            requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.toFloat()
        // 默认传 Open
        informOrderBody.operation = "Open"
        informOrderBody.code = category?.inst
        informOrderBody.market = category?.exch
        informOrderBody.instName = category?.instNm
        // Without a fund unit, fundId is sent as -1.
        informOrderBody.fundId = unit?.id ?: -1

        // Nothing is sent here; the dialog receives the built body.
        EntrustConfirmDialog(requireContext(), informOrderBody).show()
    }

    /**
     * 计算保证金
     * @param category 配置
     * @param quote 实时行情
     * @return 每手占用保证金 做多
     */
    private fun calculateMaPricePerHand(category: Category, quote: Quote): Double {

        // Uses longMaRatio for both directions and caches the result in handPrice.
        handPrice = quote.lsPri * category.volMul * category.longMaRatio

        return handPrice
    }

    /**
     * 计算可买手数
     * @param handPrice 每手占用保证金 ma
     * @param canUseFund 可用资金 available
     */
    private fun calculateHand(handPrice: Double, canUseFund: Double): Int {
        // toInt truncates toward zero, so 3.43 becomes 3.
        hand = (canUseFund / handPrice).toInt()
        return hand
    }

    /**计算占用保证金的钱*/
    private fun calculateSetUpMoney(hand: Int, price: Double): Double {
        // Margin held is the hand count times the per-hand margin.
        return hand * price
    }

    /**反注册行情*/
    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the category currently held, matching the last register call made by
        // registQuote or changeCategory.
        QuoteProvider.getInstance().unregister(this, category)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_entrust_transaction
    }


}
