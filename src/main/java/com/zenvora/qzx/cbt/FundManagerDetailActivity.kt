/*
 * Shows a fund manager's profile and a list of related entries, loaded from the server by a person
 * ID passed in the intent. onCreate sets the layout, injects personID, configures the back button,
 * title and list, then sends the request. A successful response fills the header views and hands
 * the datas list to the adapter; either outcome hides the progress shown at the start of loading.
 * The subscription is tied to ON_DESTROY of this activity.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.FundManagerDetail
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.setTextAndColor
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_fund_manager_detail.*
import kotlin.jvm.JvmField
import org.json.JSONObject

@Route(path = "/treasure/fund-manager")
class FundManagerDetailActivity : BaseActivity() {

    @Autowired(name = "personID", desc = "基金经理ID")
    @JvmField
    var personID: String = ""

    /**
     * Created on first access in initView; setData later replaces its items rather than creating a
     * new adapter.
     */
    private val mAdapter by lazy {
        FundDetailAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_manager_detail)

        // This must come before loadData, or the request would be built with the empty default ID.
        ARouter.getInstance().inject(this)
        initView()
        loadData()
    }

    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_title.text = "基金经理详情"
        rcv_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rcv_view.adapter = mAdapter
        rcv_view.addItemDecoration(
            createVerticalDividerItemDecoration(rcv_view.context, ColorDrawable(ContextCompat.getColor(rcv_view.context, R.color.color_gray11)))
        )
    }

    private fun loadData() {
        showProgress()
        // The body is a JSON string such as {"PersonID":"123"}, and the key is capitalised unlike
        // the intent extra name.
        val request = JSONObject().apply {
            put("PersonID", personID)
        }.toString()
        // The call is bound to ON_DESTROY so that its callbacks stop once the activity is
        // destroyed.
        RetrofitManager.model.queryFundManagerDetail(request)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy(onError = {
                hideProgress()
                showLongToast("操作失败！")
            }, onNext = { resp ->
                hideProgress()
                setData(resp.info)
            })
    }

    private fun setData(info: FundManagerDetail) {
        iv_head.setImageUrl(info.PHOTO)
        tv_name.text = info.NAME ?: "--"
        // For example, PRACTICE_DATE "8" shows "8年", while null or "" shows "--".
        val year = if (info.PRACTICE_DATE.isNullOrEmpty()) "--" else "${info.PRACTICE_DATE}年"
        tv_year.text = year
        tv_profit.setTextAndColor(info.RETURN_MAN)
        tv_education.text = if (info.GRAD_UNIV.isNullOrEmpty()) "--" else info.GRAD_UNIV
        val company = if (info.PARTY_FULL_NAME.isNullOrEmpty()) "--" else info.PARTY_FULL_NAME
        tv_company.text = "任职机构：$company"
        tv_introduce.text = "简介：${info.BACKGROUND_DESC}"

        // This replaces all list rows with the datas list from the response.
        mAdapter.setNewData(info.datas)
    }
}
