/*
 * Shows one recommended strategy passed in through the fragment arguments under "data", filling
 * its name and, when its attrs are present, its yearly profit, profit-loss ratio, category,
 * product, fund, period and price. Tapping the content area first records an upload event with the
 * strategy name, then routes to "/quant/detail" with the strategy id. All reads go through
 * strategyDetail after initView sets it.
 */
package com.zenvora.qzx.index

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.RecommandStrategyDetail
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.fragment_recommand_index.*

class RecommandIndexFragment : BaseFragment() {

    private var strategyDetail: RecommandStrategyDetail? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommand_index
    }

    override fun initView() {
        // A missing argument leaves strategyDetail null, so later reads fall back through safe
        // calls and the attribute block is skipped.
        strategyDetail = arguments?.getSerializable("data") as RecommandStrategyDetail?
        tv_index_name.text = strategyDetail?.name

        ll_content.setOnClickListener {
            //投放数据
            UserActivityService.uploadStrategy(
                null,
                "quant-strategy-ad-item",
                strategyDetail?.name ?: ""
            )
            ARouter.getInstance().build("/quant/detail")
                    .withString("id", strategyDetail?.id)
                    .navigation()
        }
        val strategyAttributeVO = strategyDetail?.attrs
        if (strategyAttributeVO != null) {
            year_profit_precent.let {
                // The expected yearly value is scaled by 100, so 0.25 is shown as 25.0, and a
                // missing value shows 0.
                it.setProfit((strategyAttributeVO.plExpected1Y?.toDouble() ?: 0.0) * 100, true)
                it.setProfitSize(33f)
                it.setSymbleSize(18f)
            }
            profit_loss_precent.let {
                // Unlike the yearly figure, the ratio is passed without scaling.
                it.setProfit(strategyAttributeVO.plRatio?.toDouble() ?: 0.0)
                it.setProfitSize(33f)
            }
            // with several types, only the first one is shown
            if (strategyAttributeVO.types?.contains(",") == true) {
                // types cannot be null here because contains returned true, so "a,b" yields "a"
                // for the lookup.
                val split = strategyAttributeVO.types?.split(",")
                btn_category.text = DataManager.getTypeName(split!![0])
            } else {
                btn_category.text = DataManager.getTypeName(strategyAttributeVO.types)
            }
            val category = CategorySQLiteHelper.getCategoryByProductId(strategyAttributeVO.products)
            tv_product.text = category.productName
            tv_fund.text = DataManager.getFundName(strategyAttributeVO.funds)
            tv_time.text = strategyAttributeVO.period
            // This is an exact string match, so "0.0" or a null discount takes the else branch and
            // shows the original price.
            if (strategyAttributeVO.discountPrice == "0") {
                tv_price.text = "限时免费"
                tv_price.setTextColor(ColorService.lossColor)
            } else {
                tv_price.text = strategyAttributeVO.originalPrice
                tv_price.setTextColor(ColorService.profitColor)
            }
        }
    }

}
