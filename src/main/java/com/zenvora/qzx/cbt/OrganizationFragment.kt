/*
 * Shows the organization section: two sub-tabs that switch between a fund-category fragment and a
 * fund-data-query fragment inside fl_content. initView builds the helper and the tab bar. lazyload
 * requests the fund product list, keeps at most three items in data, and then opens sub-tab 0,
 * handing data to the category fragment as its arguments. Until the list arrives or a tab is
 * tapped, nothing is placed in fl_content.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import androidx.os.bundleOf
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenvora.quotechart.utils.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.FundTotalProduct
import com.zenvora.qzx.ui.view.TabEntity
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_organization.view.*

/**
 *机构
 */
class OrganizationFragment : BaseFragment() {
    private var showHelper: FragmentShowHelper? = null
    private var fundCategoryHomeFragment: FundCategoryHomeFragment? = null
    private var fundDataQueryHomeFragment: FundDataQueryHomeFragment? = null
    private val subTabEntities by lazy { arrayListOf<CustomTabEntity>() }
    // Filled by loadData; each time sub-tab 0 is opened, it is passed on under the key "data".
    private val data by lazy { arrayListOf<FundTotalProduct>() }

    override fun getLayoutId(): Int = R.layout.fragment_organization

    override fun initView() {
        // Must be set before any tab selection reaches checkFragment, which hands fragments to
        // showHelper.
        showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)
        initTab()
    }

    override fun lazyload() {
        loadData()
    }

    private fun loadData() {
        RetrofitManager.model.queryFundTotalProduct()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy {
                it.info.datas?.apply {
                    // For example, five products keep items 0, 1 and 2; a list of three or fewer
                    // goes through replace as it is.
                    if (size > 3) {
                        for (i in 0 until 3) {
                            data.add(this[i])
                        }
                    } else {
                        data replace this
                    }
                }
                // Opens the category sub-tab only after data has been filled, so its arguments
                // carry the loaded list.
                checkFragment(0)
            }
    }

    private fun initTab() {
        // Cleared first so that a second initView does not duplicate the tabs.
        subTabEntities.clear()
        // Insertion order sets the positions: this entry is position 0 and the next is position 1,
        // matching the cases in checkFragment.
        subTabEntities.add(TabEntity("投资品种推荐"))
        subTabEntities.add(TabEntity("基金数据列表"))
        view!!.tab_view.setTabData(subTabEntities)
        view!!.tab_view.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                checkFragment(position)
            }

        })
    }

    // Positions other than 0 and 1 do nothing; child fragments are created once and reused.
    fun checkFragment(position: Int) {
        when (position) {
            0 -> {
                if (fundCategoryHomeFragment == null) {
                    fundCategoryHomeFragment = FundCategoryHomeFragment()
                }
                // Arguments are reset on every selection, so the category fragment is handed the
                // current data list each time.
                fundCategoryHomeFragment?.arguments = bundleOf("data" to data)
                showHelper?.showFragment(fundCategoryHomeFragment!!)
            }
            1 -> {
                if (fundDataQueryHomeFragment == null) {
                    fundDataQueryHomeFragment = FundDataQueryHomeFragment()
                }
                showHelper?.showFragment(fundDataQueryHomeFragment!!)
            }
        }
    }

}
