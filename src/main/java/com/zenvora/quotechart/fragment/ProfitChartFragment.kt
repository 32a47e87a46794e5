package com.zenvora.quotechart.fragment

import com.zenvora.quotechart.R
import com.zenvora.quotechart.base.BaseFragment
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.model.ProfitBean
import kotlinx.android.synthetic.main.fragment_profit_chart.*

class ProfitChartFragment : BaseFragment() {
    // The white theme is set before the layout id is returned, and again in initView.
    override fun getLayoutId(): Int {
        ThemeConfig.setThemeConfig(ThemeConfig.Theme.WHITE)
        return R.layout.fragment_profit_chart
    }

    override fun initView() {
        ThemeConfig.setThemeConfig(ThemeConfig.Theme.WHITE)
        // Missing arguments or a missing key default to false.
        val showLable = arguments?.getBoolean("showLable",false)?: false
        custom.setFragment(this)
        profit_chart.initChart(showLable)
    }

    // Uses the synthetic profit_chart view, so call it only after the view exists; showLable is
    // passed on each call, apart from the flag used in initView.
    fun setData(list: ArrayList<ProfitBean>, showLable: Boolean = false) {
        profit_chart.setProfitData(list,showLable)
    }
}
