/*
 * Shows one fund company's details for the route path, with ARouter filling partyID from the
 * launching intent. onCreate injects first, then sets up the views and loads, because the request
 * body is built from partyID. loadData posts {"PartyID": partyID} as a JSON string and toggles a
 * LoadSir wrapper around ll_content. Success shows the content and fills the name, the managed
 * scale and the adapter's list. Failure shows the error state, whose retry callback calls loadData
 * again.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.quotechart.utils.unitTool
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.FundCompanyDetail
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_fund_company_detail.*
import org.json.JSONObject

@Route(path = "/treasure/fund-company")
class FundCompanyDetailActivity : BaseActivity() {


    /**
     * The injector assigns this field directly; without the extra it keeps the default "".
     */
    @JvmField
    @Autowired(desc = "基金公司ID", name = "partyID")
    var partyID: String = ""


    private var loadService: LoadService<Any>? = null

    private val mAdapter: FundDetailAdapter by lazy { FundDetailAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_company_detail)

        ARouter.getInstance().inject(this)

        initView()
        loadData()
    }

    private fun initView() {

        iv_back.setOnClickListener { onBackPressed() }

        tv_title.text = "基金公司详情"

        // The lambda is LoadSir's reload callback, so a retry from the error view repeats the same
        // request.
        loadService = LoadSir.getDefault()
            .register(ll_content) {

                loadData()
            }


        rcv_view.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        rcv_view.adapter = mAdapter

        val drawable = ColorDrawable(ContextCompat.getColor(rcv_view.context, R.color.color_gray11))

        rcv_view.addItemDecoration(rcv_view.context.createVerticalDividerItemDecoration(drawable))

    }

    private fun loadData(){

        loadService?.showLoading()

        val params = JSONObject()
        params.put("PartyID", partyID)
        
        // Binding to ON_DESTROY ends the subscription with the activity, so late results do not
        // update destroyed views.
        RetrofitManager.model.queryFundCompanyDetail(params.toString())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onNext = {

                loadService?.showSuccess()

                setData(it.info)
            }, onError = {

                loadService?.showError()
            })

    }

    private fun setData(info:FundCompanyDetail){

        tv_company_name.text = info.PARTY_FULL_NAME

        val showDate = if (info.LIST_DATE.isNullOrEmpty()) "--" else info.LIST_DATE



        // A null or empty value shows "--"; any other value must parse as a float, or toFloat
        // throws.
        val totalAsset = if (info.TOTAL_ASSET.isNullOrEmpty()) "--" else unitTool(info.TOTAL_ASSET.toFloat())


        tv_register_fund.text = "管理规模：$totalAsset"

        // setNewData replaces the list rather than appending to it, so a reload does not stack
        // rows.
        mAdapter.setNewData(info.datas)

    }
}
