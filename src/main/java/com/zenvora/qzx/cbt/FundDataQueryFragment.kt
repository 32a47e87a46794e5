/*
 * Shows one ranked list of fund companies, managers or products, chosen by the "type" argument.
 * initView registers a LoadSir service on ll_content, sets up the list with the adapter and a
 * divider, and passes the type to the adapter. setTitle then writes the header and starts the
 * matching request. Each loader shows progress, runs its request tied to ON_DESTROY and passes it
 * through filterApiError. It then hides progress and either shows the error state or shows success
 * and replaces the list data.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.ui.view.CustomRecyclerView
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.createVerticalDividerItemDecoration
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.subscribeBy

class FundDataQueryFragment : BaseFragment() {

    /**
     * These values are also read by FundDataQueryAdapter to pick the name field and route, so the
     * two files must agree on them.
     */
    companion object {
        const val TYPE_FUND_COMPANY = 0
        const val TYPE_FUND_MANAGER = 1
        const val TYPE_FUND_PRODUCT = 2
    }

    private var loadService: LoadService<Any>? = null
    private val mAdapter by lazy { FundDataQueryAdapter() }
    /**
     * Read once. Missing arguments or a missing key give 0, the company type.
     */
    private val type by lazy { arguments?.getInt("type", 0) ?: 0 }
    override fun initView() {
        setBindViewPager(true)
        // Later showError and showSuccess calls switch the state shown over ll_content. The field
        // stays null until this line runs, so the loaders use safe calls.
        loadService = LoadSir.getDefault().register(requireView().findViewById<LinearLayout>(R.id.ll_content))
        requireView().findViewById<CustomRecyclerView>(R.id.rcv_view).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            addItemDecoration(
                createVerticalDividerItemDecoration(
                    context,
                    ColorDrawable(ContextCompat.getColor(context, R.color.color_gray11))
                )
            )
        }
        // Runs before setTitle starts the request, so the rows that arrive are bound with the
        // fields and route for this type.
        mAdapter.setType(type)
        setTitle()
    }

    private fun setTitle() {
        when (type) {
            TYPE_FUND_COMPANY -> {
                requireView().findViewById<TextView>(R.id.tv_type).text =
                    getString(R.string.fund_company)
                loadCompanyData()
            }
            TYPE_FUND_MANAGER -> {
                requireView().findViewById<TextView>(R.id.tv_type).text =
                    getString(R.string.fund_manager)
                loadFundManagerData()
            }
            TYPE_FUND_PRODUCT -> {
                requireView().findViewById<TextView>(R.id.tv_type).text =
                    getString(R.string.fund_product)
                loadFundProductData()
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_type).text =
                    getString(R.string.fund_company)
                loadCompanyData()
            }
        }
    }

    private fun loadCompanyData() {
        showProgress()
        RetrofitManager.model.queryFundCompany()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy({
                hideProgress()
                loadService?.showError()
            }) {
                hideProgress()
                loadService?.showSuccess()
                // setNewData replaces the whole list with the response's datas.
                mAdapter.setNewData(it.info.datas)
            }
    }

    private fun loadFundManagerData() {
        showProgress()
        RetrofitManager.model.queryFundManager()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy({
                hideProgress()
                loadService?.showError()
            }) {
                hideProgress()
                loadService?.showSuccess()
                // Same handling as loadCompanyData, but for the manager query.
                mAdapter.setNewData(it.info.datas)
            }
    }

    private fun loadFundProductData() {
        showProgress()
        RetrofitManager.model.queryFundSecurity()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy({
                hideProgress()
                loadService?.showError()
            }) {
                hideProgress()
                loadService?.showSuccess()
                // Same handling as loadCompanyData, but for the security query.
                mAdapter.setNewData(it.info.datas)
            }
    }

    override fun getLayoutId() = R.layout.fragment_fund_data_query
}
