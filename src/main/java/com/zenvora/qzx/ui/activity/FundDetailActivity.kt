/*
 * Shows a trade account's fund figures, first from the account cached on User and then from a
 * fresh websocket query. onInit sets the layout and back button, fills the views from
 * User.tradeAccount, then calls queryAccount. queryAccount shows a progress indicator and, on
 * success, refills the same views with the returned TradeAccount. setAccountData is the one place
 * that maps account fields to LeftRightView rows, mostly formatting money with
 * FormatUtil.addComma.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.tradeAccount
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.TradeAccount
import com.zenvora.websocket.modle.WsResp

@Route(path = "/fund/detail")
class FundDetailActivity : com.zenvora.qzx.base.BaseActivity() {
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_fund_detail)
        findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Rendering the cached account first puts figures on screen while the query runs; a null
        // cache leaves the views untouched.
        setAccountData(User.tradeAccount)
        queryAccount()
    }

    private fun queryAccount() {
        showProgress()
        // The request is bound to this activity's lifecycle, and each callback hides the progress
        // indicator shown just above.
        WSManager.bindToLifecycle(this)
                .request(WSCmd.QUERY_TRADE_ACCOUNT, object : WsResponseHandler<WsResp<TradeAccount>>() {
                    override fun onSuccess(wsResp: WsResp<TradeAccount>?, responseStr: String?) {

                        hideProgress()
                        // A null response or body makes setAccountData do nothing, so the cached
                        // values shown earlier stay visible.
                        setAccountData(wsResp?.body)
                    }

                    override fun onFailure(t: Throwable?) {
                        hideProgress()
                        LogUtils.e(TAG, t?.printStackTrace())
                    }
                })
    }

    private fun setAccountData(tradeAccount: TradeAccount?) {
        // Every row is written from the receiver's fields inside apply; with a null account
        // nothing changes.
        tradeAccount?.apply {

            // The date row shows the device's current time at render, not a timestamp from the
            // account.
            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_date)
                    .setText(TimeFormatUtils.getServiceTime(System.currentTimeMillis()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_future_profit)
                    .setText(FormatUtil.addComma(ydFundEquity.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_current_profit)
                    .setText(FormatUtil.addComma(equity.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_available_asset)
                    .setText(FormatUtil.addComma(availableBalance.toString()))


            // Fund usage is the share of equity that is not available. With equity 10000 and
            // availableBalance 7500 it is (2500 / 10000) * 100 = 25. Zero equity skips the
            // division and shows 0 rather than NaN or Infinity.
            var userFundPercent = 0.00
            if (equity != 0.00) {
                userFundPercent = ((equity - availableBalance) / equity) * 100
            }

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_fund_use_precent)
                    .setText(FormatUtil.double2Str(userFundPercent) + "%")


            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_hold_profit)
                    .setText(FormatUtil.addComma(positionProfit.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_close_profit)
                    .setText(FormatUtil.addComma(closeProfit.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_hold_market_profit)
                    .setText(FormatUtil.addComma(positionProfitByDate.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_close_market_profit)
                    .setText(FormatUtil.addComma(closeProfitByDate.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_margin)
                    .setText(FormatUtil.addComma(margin.toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_fee)
                    .setText(FormatUtil.addComma(commission.toString()))

            // Net fund flow is deposits minus withdrawals, for example 5000 - 1200 = 3800; a
            // negative result is shown as it is.
            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_fund_inout)
                    .setText(FormatUtil.addComma((deposit - withdraw).toString()))

            findViewById<com.zenvora.base.widget.LeftRightView>(R.id.tv_available_withdraw_fund)
                    .setText(FormatUtil.addComma(withdrawBalance.toString()))
        }
    }
}
