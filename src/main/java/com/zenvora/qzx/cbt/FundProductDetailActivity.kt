/*
 * Shows one fund product's details, loaded from the server by a security ID passed in the intent.
 * onCreate sets the layout, injects securityID, sets the title and back button, then requests the
 * details. The response carries a list, and only its first entry fills the views. An empty list or
 * an error leaves the layout's own texts, and both outcomes hide the progress shown before the
 * request.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.quotechart.utils.unitTool
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.FundProductDetail
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.round
import com.zenvora.qzx.util.setTextAndColor
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_fund_product_detail.*
import kotlin.jvm.JvmField
import org.json.JSONObject

@Route(path = "/treasure/fund-product")
class FundProductDetailActivity : BaseActivity() {

    @Autowired(name = "securityID", desc = "")
    @JvmField
    var securityID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_product_detail)

        // This must precede loadData so that the request carries the intent's ID rather than "".
        ARouter.getInstance().inject(this)
        initView()
        loadData()
    }


    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_title.text = "基金产品详情"
    }

    private fun loadData() {
        showProgress()
        val request = JSONObject().apply {
            // The body is a JSON string such as {"SecurityID":"000001"}.
            put("SecurityID", securityID)
        }.toString()
        RetrofitManager.model.queryFundSecurityDetail(request)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = {
                hideProgress()
                showLongToast("操作失败！")
            }, onNext = { resp ->
                hideProgress()
                val list = resp.info.datas
                if (list.isNotEmpty()) {
                    // If the server returns several entries, all but the first are ignored.
                    setData(list.first())
                }
            })

    }

    private fun setData(info: FundProductDetail) {
        tv_fund_name.setText(info.SEC_FULL_NAME ?: "--")
        // The null-or-empty check comes first, so !! cannot throw here; the value is rounded to
        // four places and printed without exponent notation.
        val navValue =
            if (info.ACCUM_NAV.isNullOrEmpty()) "--" else info.ACCUM_NAV!!.round(4).toPlainString()
        tv_accum_nav.setText(navValue)
        val totalAsset =
            if (info.TOTAL_ASSET_SINGLE.isNullOrEmpty()) "--" else unitTool(info.TOTAL_ASSET_SINGLE!!.round(2).toFloat())
        tv_total_asset.setText(totalAsset)
        tv_establish_time.setText(info.LIST_DATE_SINGLE ?: "--")
        tv_hold_category.setText(info.PRODUCT_NAME ?: "--")
        tv_fund_manager.setText(info.NAME ?: "--")
        tv_rate_1M.setTextAndColor(info.RETURN_RATE_1M)
        tv_rate_3M.setTextAndColor(info.RETURN_RATE_3M)
        tv_rate_12M.setTextAndColor(info.RETURN_RATE_1Y)
        view_profit.setData(info.ANNUAL_TOTAL_RETURN, false, true)
        view_risk.setData(info.MAX_DRAWDOWN, false, false)
        view_performance.setData(info.ADJ_SHARP_RATIO, true, false)
    }
}
