/*
 * Shows a bottom sheet for closing the position described by an InformOrderBody, with the hand
 * count and price pre-filled and total/closable counts shown. When the position is
 * yesterday-sensitive, two toggles choose between closing yesterday's or today's holdings, which
 * changes the displayed counts and writes body.operation. The confirm button checks the inputs
 * against the closable count for that choice. It then writes quantity, price and possibly bidType
 * back into the same body and sends it through RetrofitManager.tradeModel.updateEntrustmentsList.
 * On success the new order is handed to EntrustOrderService.addNewLooper and the dialog closes; on
 * failure it stays open.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.dx168.ktx.app.showLongToast
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.InformOrderBody
import com.zenvora.qzx.model.MarketLoopTimeDetail
import com.zenvora.qzx.ui.service.EntrustOrderService
import com.zenvora.qzx.ui.view.AdjustEditTextView
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeResp

/**
 * body is changed in place by the toggles and the confirm button, so the object passed in ends up
 * carrying the submitted values; handNum only seeds the hand count field.
 */
class CloseOrderDialog(context: Context, private val body: InformOrderBody, private val handNum: Long) :
        BaseDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_transaction_close_position


    /**
     * Stretches the window to full width and anchors it at the bottom of the screen.
     */
    override fun setWindowParams() {
        window?.let {
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }

    }

    /**
     * Stays -1 until a toggle is tapped, and the confirm button refuses to submit a
     * yesterday-sensitive position while it is -1.
     */
    private var selectedPosition: Int = -1//-1：未选择；0：平昨；1：平今

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // LONG maps to the buy-close label, and any other direction value maps to the sell-close
        // label.
        val operationName: String = if (body.direction == "LONG") {
            "买平"
        } else {
            "卖平"
        }
        // The title is the instrument name from CategorySQLiteHelper's record for body.instName,
        // followed by the operation label in full-width brackets.
        val title = CategorySQLiteHelper.getCategoryWithInst(body.instName.toString()).instNm
        val titleName = SpannableStringUtils.Builder()
                .append(title)
                .setForegroundColor(Color.BLACK)
                .append("（$operationName）")
                .setForegroundColor(Color.BLACK)
                .create()


        // The first display shows total over closable for the whole position, e.g. quantity 10 and
        // available 8 give 10/8; the toggles later replace this text.
        val transactionNum = "${body.quantity}/${body.available}"

        val bidType = body.bidType

        val num = SpannableStringUtils.Builder()
                .append("总仓/可平: ")
                .append(transactionNum)
                .setForegroundColor(Color.BLACK)
                .create()

        findViewById<TextView>(R.id.tv_inst_name).text = titleName
        findViewById<AdjustEditTextView>(R.id.aet_hand_num).init(0.0, 1.0, 0)
        findViewById<AdjustEditTextView>(R.id.aet_hand_num).setResult(handNum.toDouble())
        // Only the pre-filled value depends on the bid type: a MARKET order shows body.price,
        // others show userSetPrice, and both use priTick and the value FormatUtil derives from it.
        if (bidType == "MARKET") {
            findViewById<AdjustEditTextView>(R.id.aet_transaction_price).init(0.0, body.priTick, FormatUtil.getDoubleDecNum(body.priTick))
            findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(body.price.toDouble())
        }else{
            findViewById<AdjustEditTextView>(R.id.aet_transaction_price).init(0.0, body.priTick, FormatUtil.getDoubleDecNum(body.priTick))
            findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(body.userSetPrice.toDouble())
        }
        findViewById<TextView>(R.id.tv_transaction_num_value).text = num


        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        // The yesterday/today split is shown only for yesterday-sensitive positions, and today's
        // figure is quantity minus yesterdayQuantity, e.g. 10 and 4 show (4) for yesterday and (6)
        // for today.
        if (body.yesterdaySensitive) {
            findViewById<ConstraintLayout>(R.id.ctt_yesterday).show()

            findViewById<TextView>(R.id.tv_close_yesterday_num).text = "(${body.yesterdayQuantity})"

            findViewById<TextView>(R.id.tv_close_today_num).text = "(${body.quantity - body.yesterdayQuantity})"

            // Selecting today highlights the right toggle and shows quantity-yesterdayQuantity
            // over available-yesterdayAvailable (10, 4, 8, 3 give 6/5). It also tags the order
            // CloseToday.
            findViewById<LinearLayout>(R.id.ll_toady).setOnClickListener {
                //平今
                selectedPosition = 1
                findViewById<LinearLayout>(R.id.ll_toady).setBackgroundResource(R.drawable.shape_bg_et_right_blue)
                findViewById<LinearLayout>(R.id.ll_yesterday).setBackgroundResource(R.drawable.shape_bg_et_left_gray)
                findViewById<TextView>(R.id.tv_close_yesterday).setTextColor(ContextCompat.getColor(context, R.color.master_black))
                findViewById<TextView>(R.id.tv_close_yesterday_num).setTextColor(ContextCompat.getColor(context, R.color.master_gray))
                findViewById<TextView>(R.id.tv_close_today).setTextColor(ContextCompat.getColor(context, R.color.master_white))
                findViewById<TextView>(R.id.tv_close_today_num).setTextColor(ContextCompat.getColor(context, R.color.master_white))

                val availbleNum = "${body.quantity - body.yesterdayQuantity}/${body.available - body.yesterdayAvailable}"

                val num = SpannableStringUtils.Builder()
                        .append("总仓/可平: ")
                        .append(availbleNum)
                        .setForegroundColor(Color.BLACK)
                        .create()

                findViewById<TextView>(R.id.tv_transaction_num_value).text = num

                body.operation = "CloseToday"


            }

            // Selecting yesterday mirrors the today toggle, using yesterday's counts alone (4/3 in
            // the same example) and operation Close.
            findViewById<LinearLayout>(R.id.ll_yesterday).setOnClickListener {
                //平昨
                selectedPosition = 0
                findViewById<LinearLayout>(R.id.ll_toady).setBackgroundResource(R.drawable.shape_bg_et_right_gray)
                findViewById<LinearLayout>(R.id.ll_yesterday).setBackgroundResource(R.drawable.shape_bg_et_left_blue)
                findViewById<TextView>(R.id.tv_close_yesterday).setTextColor(ContextCompat.getColor(context, R.color.master_white))
                findViewById<TextView>(R.id.tv_close_yesterday_num).setTextColor(ContextCompat.getColor(context, R.color.master_white))
                findViewById<TextView>(R.id.tv_close_today).setTextColor(ContextCompat.getColor(context, R.color.master_black))
                findViewById<TextView>(R.id.tv_close_today_num).setTextColor(ContextCompat.getColor(context, R.color.master_gray))

                val availbleNum = "${body.yesterdayQuantity}/${body.yesterdayAvailable}"

                val num = SpannableStringUtils.Builder()
                        .append("总仓/可平: ")
                        .append(availbleNum)
                        .setForegroundColor(Color.BLACK)
                        .create()

                findViewById<TextView>(R.id.tv_transaction_num_value).text = num

                body.operation = "Close"
            }
        } else {
            // Without the split, body.operation is not set here and keeps the value it arrived
            // with.
            findViewById<ConstraintLayout>(R.id.ctt_yesterday).gone()
        }


        //检查参数是否合法
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {

            // The checks run in order and stop at the first failure with a toast: hand count, then
            // price, then the yesterday/today choice, then the closable limit.
            if (findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.isEmpty() || findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toDouble() <= 0) {
                showLongToast("请输入交易手数")
                return@setOnClickListener
            }

            // Price is checked only for non-MARKET orders, because a market close keeps the
            // pre-filled price.
            if (bidType != "MARKET" && (findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.isEmpty() || findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.toDouble() <= 0)) {
                showLongToast("请输入交易价格")
                return@setOnClickListener
            }

            if (body.yesterdaySensitive) {


                if (selectedPosition == -1) {
                    showLongToast("请选择平昨或平今")
                    return@setOnClickListener
                }

                // The limit is the closable count for the chosen side: yesterdayAvailable for
                // yesterday, and available minus yesterdayAvailable for today. A zero count always
                // rejects. With available 8 and yesterdayAvailable 3, 4 hands pass for today
                // (limit 5) but fail for yesterday (limit 3).
                if (selectedPosition == 0) {
                    if (body.yesterdayAvailable == 0 || findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong() > body.yesterdayAvailable) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }
                    //平昨
                } else {
                    //平今
                    if (body.available - body.yesterdayAvailable == 0L || findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong() > body.available - body.yesterdayAvailable) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }


                }

            } else {
                // Without the split, the whole available count is the limit.
                if (body.available == 0L || findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong() > body.available) {
                    showLongToast("超过可交易手数限制")
                    return@setOnClickListener
                }

            }

            // The entered values are copied into body only after every check passes, so a rejected
            // tap leaves it unchanged.
            body.quantity = findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong()

            // For MARKET the price field is not read, so body.price keeps its incoming value even
            // if bidType is switched to LIMIT below.
            if (bidType != "MARKET") {
                body.price = findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.toFloat()
            }
            // 市价交易
            val detail: MarketLoopTimeDetail = Hawk.get<MarketLoopTimeDetail?>("MARKET_LOOP_TIME") ?: MarketLoopTimeDetail()
            // The stored MARKET_LOOP_TIME setting decides whether market orders are allowed, and a
            // default-constructed detail is used if none is stored. If they are not allowed, the
            // order goes out as LIMIT. The local bidType captured earlier is unaffected, so the
            // price rules above used the original type.
            if (detail.enableMarketBidType.not()) body.bidType = "LIMIT"
            // The request is sent for body.fundId with the changed body; filterApiError and
            // subscribeResp route the outcome to the two lambdas below.
            RetrofitManager.tradeModel.updateEntrustmentsList(body.fundId, body)
                    .filterApiError()
                    .subscribeResp({

                        showLongToast(it.message.toString())
                        // The created order is passed to EntrustOrderService for follow-up, with
                        // -1 when the response lacks the account unit id or the order id.
                        EntrustOrderService.addNewLooper(it.data?.accountUnitId ?: -1, it.data?.id ?: -1)
                        dismiss()

                    }, {
                        // On error the dialog stays open, so the user can try again.
                        LogUtils.e(it)
                        showLongToast("平仓异常")
                    })
        }


    }

}
