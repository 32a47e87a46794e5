/*
 * Fetches the treasure probability list and shows it in a RecyclerView under an inflated header,
 * wrapping fl_content with LoadSir to switch among loading, error, empty and success views. The
 * wrapper is registered before the first loadData so the loading view can show, and its reload
 * callback runs the same loadData.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.adapter.CategoryVetoryPercentAdapter
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.showEmpty
import com.zenvora.qzx.util.showError
import com.zenvora.qzx.util.showLoading
import com.zenvora.qzx.util.subscribeBy

@Route(path = "/treasure/vetorylist")
class TreasureVetoryListActivity : BaseActivity() {

    /**
     * Null until onCreate registers it; loadData uses safe calls, so a call before registration
     * shows no state.
     */
    private var loadService: LoadService<Any>? = null
    private val mAdapter: CategoryVetoryPercentAdapter by lazy { CategoryVetoryPercentAdapter() }

    /**
     * 初始化界面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treasure_vetory_list)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener { onBackPressed() }
        }
        // 初始化加载sir
        loadService = LoadSir.getDefault().register(findViewById<FrameLayout>(R.id.fl_content)) {
            // Reload callback from the LoadSir pages; each retry goes through loadData and shows
            // loading again.
            loadData()
        }
        loadData()
        initView()
    }

    /**
     * 初始化ｒｅｃｙｃｌｅｒｖｉｅｗ
     */
    private fun initView() {
        findViewById<RecyclerView>(R.id.rcv_view).apply {
            layoutManager = LinearLayoutManager(this@TreasureVetoryListActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter.setHeaderView(getHeaderView())
    }

    /**
     * 获取头部的布局文件
     */
    private fun getHeaderView(): View? = View.inflate(this, R.layout.layout_categoty_vetory_header, null)

    /**
     * 加载数据
     */
    private fun loadData() {
        loadService?.showLoading()
        val flowable =
            RetrofitManager.model.getTreasureVetoryList().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()

        // Success is shown before the list is checked: an empty list then switches to the empty
        // view, while a null list keeps the success view with whatever data the adapter already
        // had.
        flowable.subscribeBy(onError = {
            loadService?.showError()
        }, onNext = {
            loadService?.showSuccess()
            it.info.data.probabilities?.let { list ->
                if (list.isEmpty()) {
                    loadService?.showEmpty()
                } else {
                    // Replaces the adapter's data rather than appending, so a retry does not
                    // duplicate rows.
                    mAdapter.setNewData(list)
                }
            }
        })
    }
}
