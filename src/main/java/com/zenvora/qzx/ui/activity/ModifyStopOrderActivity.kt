/*
 * Lets the user edit an existing take-profit or stop-loss order on a held position. The route's
 * operation value picks which kind, the position arrives as an intent extra, and the latest quote
 * snapshot feeds both the display and the validation. onInit wires the views, starts two lookups
 * (agreement status and agreement URL), then reads the extras and seeds the price and quantity
 * steppers. Submitting passes through an optional agreement check, a confirm dialog, checkData and
 * then the modify request. The shared ttl and agreementStatus fields decide whether the agreement
 * row shows and whether agreement is recorded after success.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Quote
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.base.SchemeFilterActivity
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.hide
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.InformStopBody
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.ui.dialog.CancelEntrustDialog
import com.zenvora.qzx.ui.dialog.CheckAgreementTipsDialog
import com.zenvora.qzx.ui.dialog.EntrustStopConfirmDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_modify_stop_profit_loss.*
import kotlin.jvm.JvmField
import org.json.JSONObject
import java.util.HashMap

@Route(path = "/modify/{operation}/order")
class ModifyStopOrderActivity : BaseActivity() {
    /**
     * Injected by ARouter in onInit; any value other than "TAKE_PROFIT" is handled as stop-loss
     * everywhere below.
     */
    @Autowired
    @JvmField
    var operation: String? = null
    var bean: Positions? = null
    var unitId = 0
    /**
     * Either "DAY" or "PERMANENT", switched by rg_deadline; sent as the order's ttl and used to
     * decide whether the agreement row applies.
     */
    var ttl = "DAY"
    /**
     * Starts as "NONEXIST", so until the status response arrives a permanent order still requires
     * the agreement checkbox.
     */
    var agreementStatus = "NONEXIST"
    /**
     * Null until getAgreement succeeds; showAgreement refetches while it is null.
     */
    private var agreementUrl: String? = null

    private var quote: Quote? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_modify_stop_profit_loss)
        // Injection has to happen before initNum reads operation to choose the profit or loss UI.
        ARouter.getInstance().inject(this)

        initView()
        // Both requests are asynchronous, so their results may land after initNum has already run.
        getUserAgreementStatus()
        getAgreement()

        // Falls back to -1 when the extra is absent; the value is passed unchanged to the modify
        // and cancel calls.
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        bean = intent.getSerializableExtra("extra_position") as? Positions

        // The quote key is the third dot-separated part of subjectId, e.g. "A.B.C" gives "C";
        // quote stays null when no snapshot is found.
        quote = QuoteProvider.getInstance().getQuoteSnapshot(bean?.subjectId?.split(".")?.get(2))

        initNum()
    }

    private fun initNum() {
        tv_title.text = CategorySQLiteHelper.getCategoryWithInst(bean?.subjectName).instNm
        tv_position_avg.text = bean?.averagePrice.toString()
        tv_latest.text = quote?.lsPri.toString()
        // Quantity stepper starts at the position's available amount, or 0 when no position was
        // passed.
        tv_delegate.init((bean?.available ?: 0).toDouble(), 1.0)

        if (operation == "TAKE_PROFIT") {
            initProfitUI()
            // Without a position the price stepper falls back to 0.0, a tick of 1.0 and 0
            // decimals; the same fallbacks apply on the loss branch.
            tv_stop_price.init(
                bean?.takeProfitTriggerPrice ?: 0.0, bean?.priTick ?: 1.0, bean?.decimalNum ?: 0
            )
        } else {
            initLossUI()
            tv_stop_price.init(
                bean?.stopLossTriggerPrice ?: 0.0,
                bean?.priTick ?: 1.0,
                bean?.decimalNum ?: 0
            )
        }
    }

    /**
     * On a failed status lookup the row is hidden and agreementStatus keeps its "NONEXIST" value.
     */
    private fun getUserAgreementStatus() {
        RetrofitManager.model
            .getUserAgreementStatus()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = {
                ll_protocol.hide()
            }, onNext = {
                if (it.info?.status == "AGREED") {
                    agreementStatus = "AGREED"
                    ll_protocol.hide()
                } else {
                    agreementStatus = "NONEXIST"
                    // The row only appears here if the user already picked the permanent option
                    // before the response arrived.
                    if (ttl == "PERMANENT") {
                        ll_protocol.show()
                    } else {
                        ll_protocol.hide()
                    }
                }
            })
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        tv_commit.setOnClickListener {
            // The checkbox is enforced only for permanent orders by users who have not yet agreed;
            // day orders skip straight to confirmation.
            if (ttl == "PERMANENT") {
                if (agreementStatus == "NONEXIST") {
                    if (!cb_agreement.isChecked) {
                        CheckAgreementTipsDialog(this).show()
                        return@setOnClickListener
                    }
                }
            }
            val stopConfirmDialog = EntrustStopConfirmDialog(this)
            stopConfirmDialog.setOnConfirmListener(object : EntrustStopConfirmDialog.OnConfirmListener {
                override fun confirm() {
                    takeProfitStopLoss(unitId, bean)
                }
            })
            stopConfirmDialog.show()
            // Dialog texts are read from the steppers at tap time, so they match what
            // takeProfitStopLoss will later send.
            stopConfirmDialog.setTriggePrice(tv_stop_price.resultText)
            stopConfirmDialog.setHand(tv_delegate.resultText)
            stopConfirmDialog.setDeadLine(
                (if (ttl == "PERMANENT") "永久" else "当天")
            )
            stopConfirmDialog.setType(operation)
        }

        tv_delete.setOnClickListener {
            // Cancellation is handled by the dialog itself, using the unit, subject, direction and
            // operation.
            CancelEntrustDialog(
                this,
                unitId,
                bean?.subjectId,
                bean?.direction,
                operation
            ).show()
        }
        // Choosing today always hides the agreement row; choosing permanent shows it only for
        // users who have not agreed.
        rg_deadline.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rg_today -> {
                    ttl = "DAY"
                    ll_protocol.hide()
                }
                R.id.rg_forever -> {
                    ttl = "PERMANENT"
                    if (agreementStatus == "NONEXIST") {
                        ll_protocol.show()
                    }
                }
            }
        }

        tv_agreement.setOnClickListener {
            showAgreement()
        }
    }

    private fun showAgreement() {
        // With no URL loaded yet, this starts a fetch and returns, so the user has to tap again
        // once it completes.
        val url = agreementUrl ?: run {
            getAgreement()
            return
        }
        Intent(this, SchemeFilterActivity::class.java).apply {
            putExtra("scheme_uri", Uri.parse(url))
            startActivity(this)
        }
    }

    private fun getAgreement() {
        RetrofitManager.model
            .getUserCloudAgreement()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {

            }, onNext = {
                agreementUrl = it.optJSONObject("info").optString("url")
            })
    }

    private fun initLossUI() {
        tv_stop.text = "止损价"
        tv_commit.text = "修改止损委托"
        tv_risk_notice.setText(R.string.stop_loss_risk_warning)
    }

    private fun initProfitUI() {
        tv_stop.text = "止盈价"
        tv_commit.text = "修改止盈委托"
        tv_risk_notice.setText(R.string.stop_profit_risk_warning)
    }

    /**
     * The body is built from the steppers' current text, and the request is sent only if checkData
     * accepts it.
     */
    fun takeProfitStopLoss(unitID: Int, bean: Positions?) {
        if (bean == null) {
            showLongToast("持仓信息为空！")
            return
        }
        val body = InformStopBody()
        body.subjectId = bean.subjectId
        body.direction = bean.direction
        // Normalises the type so checkData and the server only ever see "TAKE_PROFIT" or
        // "STOP_LOSS".
        body.type = if (operation == "TAKE_PROFIT") "TAKE_PROFIT" else "STOP_LOSS"
        body.price = tv_stop_price.resultText.toDouble()
        body.quantity = tv_delegate.resultText.toInt()
        body.ttl = ttl
        if (checkData(body)) {
            RetrofitManager.tradeModel
                .modifytakeProfitStopLoss(unitID, body)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                    onError = {
                        LogUtils.e(it)
                    },
                    onNext = { obj: JSONObject ->
                        val message = obj.optJSONObject("info").optString("message")
                        val code = obj.optJSONObject("info").optString("code")
                        if (code == "SUCCESS") {
                            // Agreement is recorded only after a successful permanent order by a
                            // user not yet agreed, the same case where the checkbox was required
                            // at commit.
                            if (body.ttl == "PERMANENT" && agreementStatus == "NONEXIST") {
                                commitUserAgreementStatus()
                            }
                            // The screen closes only on "SUCCESS"; the server's message is toasted
                            // whether or not the code is "SUCCESS".
                            finish()
                        }
                        ToastUtils.showLong(message)
                    }
                )
        }
    }

    private fun commitUserAgreementStatus() {
        val map = HashMap<String, String>().apply {
            put("status", "AGREED")
        }
        RetrofitManager.model
            .setUserAgreementStatus(map)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(
                onError = {
                    LogUtils.e("提交已经阅读协议失败：$it")
                },
                onNext = {
                    LogUtils.e("提交已经阅读协议" + it.msg)
                }
            )
    }

    /**
     * The trigger price must lie on the correct side of the last price. With a last price of 100,
     * a LONG take-profit or SHORT stop-loss needs more than 100, so 101 passes and 100 fails. A
     * LONG stop-loss or SHORT take-profit needs less than 100, so 99 passes.
     */
    private fun checkData(body: InformStopBody): Boolean {
        // Without a quote snapshot the price-side check is skipped entirely.
        if (quote != null) {
            if (body.direction == "LONG" && body.type == "TAKE_PROFIT" || body.direction == "SHORT" && body.type == "STOP_LOSS") {
                if (body.price <= quote!!.lsPri) {
                    showLongToast(getString(R.string.stop_order_notice))
                    return false
                }
            } else {
                if (body.price >= quote!!.lsPri) {
                    showLongToast(getString(R.string.stop_order_notice))
                    return false
                }
            }
        }

        // The quantity must be from 1 up to the available amount; with 5 available, both 0 and 6
        // are rejected.
        if (bean != null && (bean!!.available < body.quantity.toDouble() || body.quantity <= 0)) {
            showLongToast("委托手数设置有误，请重新设置！")
            return false
        }
        return true
    }

}
