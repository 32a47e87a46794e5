/*
 * Shows a strategy's profit history chart full-screen, with a period selector, a back button and a
 * tip dialog. onCreate sets up the window, inflates the layout and lets ARouter fill in the
 * strategy id. It then adds a ProfitChartFragment and loads the one-year history. Each period tab
 * click requests history for that tab's key through the shared Retrofit model, and the result is
 * handed to the fragment.
 */
package com.zenvora.qzx.index

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.quotechart.fragment.ProfitChartFragment
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlin.jvm.JvmField
import me.jessyan.autosize.internal.CancelAdapt

/**
 * Full-screen landscape view of a strategy's profit history chart.
 */
@Route(path = "/index/profit")
class LandProfitActivity :BaseActivity(),CancelAdapt{
    /**
     * Holds an empty string until ARouter.inject runs in onCreate, so nothing may read it before
     * then.
     */
    @Autowired(name = "id",desc = "策略id")
    @JvmField
    var id=""
    private var profitChartFragment: ProfitChartFragment?=null
    private var dialog: TipDialog?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_land_profit)
        // Has to run before loadHistoryProfit, which sends this id in the request.
        ARouter.getInstance().inject(this)
        initView()
        // Runs with no argument, so the first load uses the default "1Y" key.
        loadHistoryProfit()
    }

    private fun initView() {
        initChartFragment()
        val monthSelectedView=findViewById<MonthSelectedView>(R.id.month_select)
        // The callback gets the tapped tab's tag string, which becomes the dateKey of a new
        // request.
        monthSelectedView.addCheckListener {
            loadHistoryProfit(it)
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_profit_chart).setOnClickListener {
            var title=getString(R.string.profit_history)
            val content = DataManager.getTip(title)
            showTips(title, content?:"")
        }
    }
    private fun showTips(title: String, content: String) {
        // The dialog is built once, so later calls show the title and content from the first call.
        if (dialog == null) {
            dialog = TipDialog(this, title, content, true)
        }
        dialog?.show()
    }
    private fun initChartFragment() {
        profitChartFragment = ProfitChartFragment()
        val bundle = Bundle()
        bundle.putBoolean("showLable", true)
        profitChartFragment?.arguments = bundle
        // The tag "profit_chart_land" lets this fragment be found again in the fragment manager.
        supportFragmentManager.beginTransaction().replace(R.id.fl_chart, profitChartFragment!!, "profit_chart_land").commitAllowingStateLoss()

    }
    private fun loadHistoryProfit(dateKey:String="1Y"){
        // The subscription is released at ON_DESTROY, and filterApiError screens out API errors
        // before a result reaches the fragment.
        RetrofitManager.model.getProfitHistory(id,dateKey)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy{
                profitChartFragment?.setData(it.info.list,true)

            }
    }

}
