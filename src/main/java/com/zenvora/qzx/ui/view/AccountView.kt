/*
 * A trading panel that lets the user pick a contract, a price mode and a hand count, then builds a
 * ReportOrderParams and passes it to its HandleListener to open long, open short or close a
 * position. Quote pushes come in through onQuote, which caches the limit, best bid/ask and latest
 * prices and recomputes how many hands the account from setData can afford. The current price tag
 * comes from Hawk under PRICE_TYPE or from the keyboard dialog, and decides which cached price
 * setOpenPriceReturnClosePrice writes into the long, short and close price TextViews. Orders later
 * read those TextViews back, so the prices sent are the prices shown. judgeCategory switches the
 * contract, and the close button is enabled only when TradeService.position holds an entry for the
 * current instrument.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.utils.showLongToast
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.trade.SelfSelectContractsDialog
import com.zenvora.qzx.ui.dialog.CustomKeyBoardDialog
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.ui.service.TradeService
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.websocket.modle.AssetUnitCommon
import kotlinx.android.synthetic.main.view_account.view.*
import kotlin.jvm.JvmOverloads
import kotlin.math.floor

class AccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var listener: HandleListener? = null
    /**
     * Account whose availableBalance bounds maxOpen and whose strategy flag and scopeId feed the
     * order reference; stays null until setData is called.
     */
    private var assetUnit: AssetUnitCommon? = null
    private var currentCategory: Category? = null
    /**
     * Direction of the held position; it decides which side of the book counts as the close price.
     */
    private var currentDir: String? = null
    /**
     * True only while the current contract matches a held position; only then is a real close
     * price shown.
     */
    private var isHoldPositionCategory = false
    private var contractsDialog: SelfSelectContractsDialog? = null
    /**
     * The price fields below are cached from the latest quote, and any missing quote value becomes
     * 0f.
     */
    private var currentPrice = 0f
    private var upLiPrice = 0f
    private var loLiPrice = 0f
    private var buy1Price = 0f
    private var sell1Price = 0f
    private var maxNum = 0f//涨停板价格
    private var minNum = 0f//跌停板价格
    private var priceEachHand = 0f//每手合约价格（保证金）
    /**
     * Recomputed in onQuote from the available balance divided by the margin for one hand, rounded
     * down.
     */
    private var maxOpen = 0//当前可开多少手
    private var priTick = 0.1f//最小变动价位

    //当前价格的标签 默认为对手价
    private var currentPriceTag: String = "对手价"

    //自定义价格(给Hawk保存的价格类型为自定义的时候 这里要保存最新的自定义价格)
    private var customePrice: String = ""

    private var isInit = false

    init {
        inflate(context, R.layout.view_account, this)
        // The stored price tag, or "对手价" if nothing is stored yet.
        currentPriceTag = Hawk.get("PRICE_TYPE", "对手价")
        tv_set_price.text = currentPriceTag
        tv_price.text = "价格"

        registerListener()
    }

    private fun registerListener() {
        ll_buy_long.setOnClickListener {
            // The check message is passed along with the order, which is built either way; an
            // empty message means every check passed.
            listener?.buyOrSellPosition(getCheckMsg(), buildOrderParams("Buy", "Open"))
        }
        ll_buy_short.setOnClickListener {
            listener?.buyOrSellPosition(getCheckMsg(), buildOrderParams("Sell", "Open"))
        }


        ll_close.setOnClickListener {
            // With no positions there is nothing to close; otherwise the selected position's
            // direction is passed on so buildOrderParams can reverse it.
            if (TradeService.position.isEmpty()) {
                return@setOnClickListener
            } else {
                TradeService.selectedAssetPosition?.let {
                    listener?.closePosition(buildOrderParams(it.direction, "Close"))
                }
            }
        }
        if (TradeService.position.isEmpty()) {
            disableCloseBtn()
        }
        fl_select_contract.setOnClickListener {
            selectContract()
        }
        rl_set_price.setOnClickListener {
            setPrice()
        }
        rl_set_hands.setOnClickListener {
            setHands()
        }
    }

    //判断手数与价格是否在合理范围内
    private fun getCheckMsg(): String {
        if (currentCategory == null) {
            return "请选择好合约，再下单！"
        } else {
            // A manual price is compared against the limit prices from the last quote. Example:
            // with an upper limit of 4000, a manual price of 4100 returns the upper-limit message.
            if (currentPriceTag == "手动设置价格" && customePrice.toFloat() > maxNum) {
                return "挂单价格不能大于涨停板价"
            } else if (currentPriceTag == "手动设置价格" && customePrice.toFloat() < minNum) {
                return "挂单价格不能小于跌停板价"
            }

            // Example: maxOpen 2 with "3" entered fails; "0" fails the second check.
            if (tv_set_hand.text.toString().toFloat() > maxOpen) {
                return "交易手数不能大于可买手数"
            } else if (tv_set_hand.text.toString().toFloat() <= 0) {
                return "交易手数不能小于或等于零"
            }
        }
        return ""
    }

    private fun buildOrderParams(dir: String, offsetFlag: String): ReportOrderParams {
        val orderParams = ReportOrderParams()
        // With no account set, the strategy flag passed is false.
        orderParams.orderRef =
            TradeService.createOrderRef((assetUnit?.isStrategyAsset == true), assetUnit?.scopeId.toString())
        orderParams.exchangeId = currentCategory?.exch //当前选中的合约
        orderParams.instrumentId = currentCategory?.inst
        orderParams.instName = currentCategory?.instNm
        orderParams.productID = currentCategory?.productID
        orderParams.offsetFlag = offsetFlag
        orderParams.orderVolume = tv_set_hand.text.toString()
        // Opening takes its side and price from the price tag; closing copies the volumes of the
        // selected position instead.
        if (offsetFlag == "Open") {
            orderParams.dir = dir
            setOpenPriceAndCommand(dir, orderParams)
        } else {
            TradeService.selectedAssetPosition?.let {
                orderParams.ydPositionVolume = it.ydPositionVolume
                orderParams.todayPositionVolume = it.todayPositionVolume
                orderParams.availablePositionVolume = it.availablePositionVolume
                orderParams.todayAvailablePositionVolume = it.todayAvailablePositionVolume
                orderParams.positionVolume = it.positionVolume

            }
            // Closing trades against the held side: a "Buy" position closes with "Sell", and any
            // other direction closes with "Buy".
            orderParams.dir = if (dir == "Sell") "Buy" else "Sell"
            orderParams.orderCommand = "Limit"
            //由TextView返回算得的平仓价
            orderParams.orderPrice = tv_close_price.text.toString()
            orderParams.isSelfSetPrice = currentPriceTag == "手动设置价格"
            orderParams.step = priTick
        }
        return orderParams
    }

    //开仓 setOrderCommand = "Limit"
    //setOrderPrice 开仓价格 根据价格标签取自账户视图对应的TextView或涨跌停价
    private fun setOpenPriceAndCommand(dir: String, reportOrder: ReportOrderParams) {
        // Every tag sends a Limit order. Except for "市价" and manual, the price is whatever the
        // long or short TextView currently shows, so the tag only changed which quote value was
        // written there. "市价" limits a Buy at the upper limit price and a Sell at the lower one.
        // An unrecognised tag leaves both command and price unset.
        when (currentPriceTag) {//根据当前价格标签对应的价格作为开仓价
            "最新价" -> {
                reportOrder.orderCommand = "Limit"
                when (dir) {
                    "Buy" -> {
                        reportOrder.orderPrice = tv_buy_long.text.toString()
                    }
                    "Sell" -> {
                        reportOrder.orderPrice = tv_buy_short.text.toString()
                    }
                }
            }
            "对手价" -> {
                reportOrder.orderCommand = "Limit"
                when (dir) {
                    "Buy" -> {
                        reportOrder.orderPrice = tv_buy_long.text.toString()
                    }
                    "Sell" -> {
                        reportOrder.orderPrice = tv_buy_short.text.toString()
                    }
                }
            }
            "排队价" -> {
                reportOrder.orderCommand = "Limit"
                when (dir) {
                    "Buy" -> {
                        reportOrder.orderPrice = tv_buy_long.text.toString()
                    }
                    "Sell" -> {
                        reportOrder.orderPrice = tv_buy_short.text.toString()
                    }
                }
            }
            "市价" -> {
                reportOrder.orderCommand = "Limit"
                when (dir) {
                    "Buy" -> {
                        reportOrder.orderPrice = maxNum.toString()
                    }
                    "Sell" -> {
                        reportOrder.orderPrice = minNum.toString()
                    }
                }
            }
            "手动设置价格" -> {
                reportOrder.orderCommand = "Limit"
                reportOrder.orderPrice = tv_set_price.text.toString()
            }
        }
    }

    //设置资金账户
    fun setData(assetUnit: AssetUnitCommon) {
        this.assetUnit = assetUnit
    }

    //刷新实时行情推送
    fun onQuote(quote: Quote?) {
        this.currentPrice = quote?.lsPri?.toFloat() ?: 0f
        this.maxNum = quote?.upLiPrice?.toFloat() ?: 0f
        this.minNum = quote?.loLiPrice?.toFloat() ?: 0f
        // Margin per hand is the latest price × volume multiplier × long margin ratio. Example:
        // 3500 × (10 × 0.1) = 3500.
        this.priceEachHand =
            currentPrice * ((currentCategory?.volMul?.toFloat() ?: 0f) * (currentCategory?.longMaRatio?.toFloat() ?: 0f))
        // Example: a balance of 10000 over 3500 gives 2.857, which is floored to 2 hands.
        assetUnit?.let { assetUnitDataBean ->
            this.maxOpen = floor((assetUnitDataBean.availableBalance ?: 0.0) / priceEachHand).toInt()
        }
        this.upLiPrice = quote?.upLiPrice?.toFloat() ?: 0f
        this.loLiPrice = quote?.loLiPrice?.toFloat() ?: 0f
        this.buy1Price = quote?.bp?.get(0)?.toFloat() ?: 0f
        this.sell1Price = quote?.sp?.get(0)?.toFloat() ?: 0f

        // A null quote or price shows the text "null", because Kotlin's toString on null returns
        // that.
        tv_new_price?.text = quote?.lsPri.toString()

        tv_new_price_hand?.also {
            val vol = quote?.vol ?: 0L
            QuoteUtils.displayUnitValue(it, vol, 2)
        }
        tv_sell_price?.text = quote?.sp?.get(0).toString()
        // The colour depends on whether the best ask is at or above the previous settlement price;
        // the best bid below is coloured the same way.
        tv_sell_price?.setTextColor(ColorService.getProfitOrLossColor((quote?.sp?.get(0) ?: 0.0) >=
                (quote?.preSePri ?: 0.0)))
        tv_sell_price_hand?.text = quote?.sv?.get(0).toString()
        tv_buy_price?.text = quote?.bp?.get(0).toString()
        tv_buy_price?.setTextColor(ColorService.getProfitOrLossColor((quote?.bp?.get(0) ?: 0.0) >= (quote?.preSePri
            ?: 0.0)))
        tv_buy_price_hand?.text = quote?.bv?.get(0).toString()
        // A manual price does not follow the market, so quote pushes do not overwrite the
        // displayed prices in that mode.
        if (currentPriceTag != "手动设置价格") {
            setClosePrice()
        }
    }

    private fun setHands() {
        currentCategory?.let {
            // The dialog is seeded with the contract and the current hand text; its listeners are
            // attached after it is shown.
            val dialog = CustomKeyBoardDialog(context, CustomKeyBoardView.KEY_BOARD_NUM)
            dialog.setData(it, tv_set_hand.text.toString())
            dialog.show()
            //设置键盘监听器
            addKeyBoardListener(dialog)
        }
        if (currentCategory == null) {
            showLongToast("请先选择合约")
        }
    }

    //键盘监听器 手数键盘监听器和价格键盘监听在此处
    private fun addKeyBoardListener(dialog: CustomKeyBoardDialog) {
        // The entered hand count goes straight into tv_set_hand, which the checks and the order
        // builder read.
        dialog.setOnHandChangeListener {
            tv_set_hand.text = it
        }
        //价格类型切换后重新计算平仓价
        dialog.setOnPriceChangeListener { customePrice, closeprice, priceTag ->
            currentPriceTag = priceTag
            this.customePrice = customePrice
            // A manual mode shows the number itself; the other modes show the tag name.
            if (priceTag == "手动设置价格") {
                tv_set_price?.text = customePrice
            } else {
                tv_set_price?.text = priceTag
            }
            setClosePrice()
        }
    }

    private fun setPrice() {
        currentCategory?.let {
            val dialog = CustomKeyBoardDialog(context, CustomKeyBoardView.KEY_BOARD_PRICE)
            dialog.setData(it, tv_set_hand.text.toString())
            dialog.show()
            addKeyBoardListener(dialog)
        }
        if (currentCategory == null) {
            showLongToast("请先选择合约")
        }
    }

    private fun setClosePrice() {
        isInit = true
        //总是刷新开仓价显示，仅持仓合约显示平仓价
        val closePrice = setOpenPriceReturnClosePrice()
        // The long and short prices always refresh, but the close price is shown only for a held
        // contract.
        if (isHoldPositionCategory) {
            tv_close_price?.text = closePrice
        } else {
            tv_close_price?.text = "--"
        }
    }

    private fun setOpenPriceReturnClosePrice(): String {
        var closePrice: String = "--"
        when (currentPriceTag) {//根据当前价格标签对应的价格作为平仓价
            "最新价" -> {
                closePrice = currentPrice.toString()
                tv_buy_long?.text = currentPrice.toString()
                tv_buy_short?.text = currentPrice.toString()
            }
            "对手价" -> {
                // Opposite side: opening long uses the best ask and opening short the best bid; a
                // "Buy" position closes at the best bid.
                closePrice = (if (currentDir == "Buy") buy1Price else sell1Price).toString()
                tv_buy_long?.text = sell1Price.toString()
                tv_buy_short?.text = buy1Price.toString()
            }
            "排队价" -> {
                // Own side: opening long queues at the best bid; a "Buy" position closes at the
                // best ask.
                closePrice = (if (currentDir == "Buy") sell1Price else buy1Price).toString()
                tv_buy_long?.text = buy1Price.toString()
                tv_buy_short?.text = sell1Price.toString()
            }
            "市价" -> {
                // Limit prices: opening long uses the upper limit; a "Buy" position closes at the
                // lower limit and a short position at the upper limit.
                closePrice = (if (currentDir == "Buy") loLiPrice else upLiPrice).toString()
                tv_buy_long?.text = upLiPrice.toString()
                tv_buy_short?.text = loLiPrice.toString()
            }
            "手动设置价格" -> {
                closePrice = customePrice
                tv_buy_long?.text = customePrice
                tv_buy_short?.text = customePrice
            }
        }
        return closePrice
    }

    //选合约
    private fun selectContract() {
        // The dialog is created once and reused; its click listener is replaced each time it
        // opens.
        if (contractsDialog == null)
            contractsDialog = SelfSelectContractsDialog(context)
        contractsDialog?.setOnClickListener(object : com.zenvora.qzx.util.OnClickListener {
            override fun click(which: Int, obj: Any?) {
                // The clicked object is cast to Category without a check.
                val category = obj as Category
                judgeCategory(category)
            }
        })
        contractsDialog?.show()
    }

    //合约变化后逻辑
    fun judgeCategory(category: Category?, isFromQuote: Boolean = false) {
        category?.let { mCategory ->
            val categories = CategorySQLiteHelper.getMainCategories()
            // Type 0 is used as is. Type 1 maps to the main categories with the same productID,
            // and every match calls updateAccountInfo, so the last match wins. Any other type is
            // ignored.
            when (mCategory.instType) {
                0 -> {
                    //直接更新账户信息
                    updateAccountInfo(mCategory, null, isFromQuote)
                }
                1 -> {
                    categories.forEach { it ->
                        if (it.productID == mCategory.productID) {
                            updateAccountInfo(it, null, isFromQuote)
                        }
                    }
                }
            }
        }
    }

    private fun updateAccountInfo(category: Category, positionDirection: String?, isFromQuote: Boolean) {
        currentCategory = category
        listener?.switchCategory(category)
        currentDir = positionDirection
        // With no positions the hand count defaults to "1". Otherwise it copies the volume and
        // direction of the selected position, whichever instrument that position is for.
        if (TradeService.position.isEmpty()) {
            tv_set_hand.text = "1"
            currentDir = positionDirection
        } else {
            val selectedAssetPosition = TradeService.selectedAssetPosition
            tv_set_hand.text = selectedAssetPosition?.positionVolume.toString()
            currentDir = selectedAssetPosition?.direction
        }

        tv_future_name.text = category.instNm
        priTick = category.priTick.toFloat()
        // Re-reads the stored tag, dropping any tag picked in the dialog since.
        currentPriceTag = Hawk.get("PRICE_TYPE", "对手价")
        tv_set_price.text = currentPriceTag
        //每次更新期货信息都应该对平仓价进行重新赋值
        setClosePrice()
        //根据逻辑判断，更新是否开启平仓按钮
        if (isFromQuote) {
            // A switch driven by quotes always leaves closing disabled.
            isHoldPositionCategory = false
            disableCloseBtn()
        } else {
            checkCloseBtnState()
        }

    }

    private fun checkCloseBtnState() {
        // The first matching position enables the button and returns; entries that do not match
        // disable it along the way. If the position list is empty, the loop does nothing and the
        // button keeps its previous state.
        TradeService.position.forEach { assetPosition ->
            if (assetPosition.instrumentId == currentCategory?.inst) {
                isHoldPositionCategory = true
                ll_close.setBackgroundResource(R.drawable.shape_blue_oval_5)
                tv_close_price.text = setOpenPriceReturnClosePrice()
                ll_close.isEnabled = true
                ll_close.isClickable = true
                return
            } else {
                isHoldPositionCategory = false
                disableCloseBtn()
            }
        }
    }

    /**
     * Greys out the close button, clears its price to "--" and blocks clicks.
     */
    private fun disableCloseBtn() {
        ll_close.setBackgroundResource(R.drawable.shape_blue_gray_oval_5)
        tv_close_price.text = "--"
        ll_close.isEnabled = false
        ll_close.isClickable = false
    }

    fun setOnHandleListener(listener: HandleListener) {
        this.listener = listener
    }


    /**
     * Receives the contract switch, the open orders together with their check message, and close
     * orders.
     */
    interface HandleListener {
        //首选合约切换
        fun switchCategory(category: Category?)

        //买多 卖空
        fun buyOrSellPosition(msg: String, reportOrder: ReportOrderParams)

        //平仓
        fun closePosition(reportOrder: ReportOrderParams)
    }
}
