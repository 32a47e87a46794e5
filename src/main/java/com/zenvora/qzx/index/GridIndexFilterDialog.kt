/*
 * Shows a full-screen filter dialog with four three-column grids of GroupBean tags, one per fixed
 * key in the data map, and tracks the tapped entry of each grid in one shared Filter. onCreate
 * runs initView, which attaches adapters and click handlers, and then initData, which fills the
 * grids. Each tap writes a tag and position into mFilter. Confirm dismisses the dialog and hands
 * that same mFilter instance to the registered listener, while cancel resets all four groups to
 * their first entries. setFilterPosition can preload a previous Filter; because the adapters are
 * lazy, it works before or after onCreate.
 */
package com.zenvora.qzx.index

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.Filter
import com.zenvora.qzx.model.GroupBean
import android.content.Context

/**
 * When data is null the grids stay empty and cancel resets every tag to "".
 */
class GridIndexFilterDialog(context: Context, private val data: Map<String, ArrayList<GroupBean>>?) : BaseDialog(context) {

    /**
     * Created on first access, so setFilterPosition can reach an adapter before initView attaches
     * it.
     */
    private val typeAdapter by lazy { GridGroupAdapter() }
    private val productAdapter by lazy { GridGroupAdapter() }
    private val fundAdapter by lazy { GridGroupAdapter() }
    private val systemAdapter by lazy { GridGroupAdapter() }
    /**
     * Defaults to a no-op, so confirm without a registered listener only dismisses.
     */
    private var listener: ((Filter) -> Unit) = {}
    /**
     * One instance for the dialog's lifetime; the listener receives this same object, which later
     * taps keep changing.
     */
    private var mFilter = Filter()
    override fun getLayoutId(): Int {
        return R.layout.dialog_grid_index_filter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        // Tapping outside or tv_filter dismisses without calling the listener; picks stay in
        // mFilter unreported.
        findViewById<View>(R.id.view_space).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_filter).setOnClickListener { dismiss() }
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rcv_fund).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = fundAdapter
        }
        findViewById<RecyclerView>(R.id.rcv_product).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = productAdapter
        }
        findViewById<RecyclerView>(R.id.rcv_system).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = systemAdapter
        }
        findViewById<RecyclerView>(R.id.rcv_strategy_category).run {
            layoutManager = GridLayoutManager(context, 3)
            adapter = typeAdapter
        }

        fundAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GroupBean
            // A null tag is stored as "" so the Filter fields stay non-null; the cast assumes
            // every item is a GroupBean.
            mFilter.fund = item.tag ?: ""
            // The stored position is what setFilterPosition later compares against.
            mFilter.fundPosition = position
            fundAdapter.setCheckPositon(position)
        }
        typeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GroupBean
            mFilter.type = item.tag ?: ""
            mFilter.typePosition = position
            typeAdapter.setCheckPositon(position)
        }
        systemAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GroupBean
            mFilter.system = item.tag ?: ""
            mFilter.systemPosition = position
            systemAdapter.setCheckPositon(position)
        }
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GroupBean
            mFilter.product = item.tag ?: ""
            mFilter.productPosition = position
            productAdapter.setCheckPositon(position)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Dismisses first, then reports mFilter.
            dismiss()
            listener(mFilter)
        }
        // Moves every group's highlight back to its first entry
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // The highlight and mFilter both move to each group's first entry.
            mFilter.product = firstTag("strategy-label-product-group")
            // Cancel only resets state; nothing reaches the listener until confirm.
            mFilter.productPosition = 0
            mFilter.system = firstTag("strategy-label-system-group")
            mFilter.systemPosition = 0
            mFilter.fund = firstTag("strategy-label-funds-group")
            mFilter.fundPosition = 0
            mFilter.type = firstTag("strategy-label-type-group")
            mFilter.typePosition = 0
            productAdapter.setCheckPositon(0)
            systemAdapter.setCheckPositon(0)
            fundAdapter.setCheckPositon(0)
            typeAdapter.setCheckPositon(0)
        }
    }

    /**
     * Returns "" when data is null, the key is absent, the list is empty or the first entry's tag
     * is null.
     */
    private fun firstTag(key: String): String {
        return data?.get(key)?.firstOrNull()?.tag ?: ""
    }

    private fun initData() {
        // A missing key yields null for that group, which is passed to setNewData unchanged.
        if (data != null) {
            val strategyCategories = data["strategy-label-type-group"]
            val funds = data["strategy-label-funds-group"]
            val systems = data["strategy-label-system-group"]
            val products = data["strategy-label-product-group"]
            typeAdapter.setNewData(strategyCategories)
            productAdapter.setNewData(products)
            fundAdapter.setNewData(funds)
            systemAdapter.setNewData(systems)
        }
    }

    /**
     * Copies the tags, and copies positions only for groups whose position changed so the
     * others are not rebound.
     */
    fun setFilterPosition(filter: Filter) {
        // The tags are copied whatever the positions are.
        mFilter.type = filter.type
        mFilter.product = filter.product
        mFilter.fund = filter.fund
        mFilter.system = filter.system
        // For example, if mFilter.typePosition is 0 and filter.typePosition is 2, the stored value
        // becomes 2 and grid item 2 is highlighted; equal values skip both steps.
        if (filter.typePosition != mFilter.typePosition) {
            mFilter.typePosition = filter.typePosition
            typeAdapter.setCheckPositon(filter.typePosition)
        }

        if (filter.productPosition != mFilter.productPosition) {
            mFilter.productPosition = filter.productPosition
            productAdapter.setCheckPositon(filter.productPosition)
        }

        if (filter.fundPosition != mFilter.fundPosition) {
            mFilter.fundPosition = filter.fundPosition
            fundAdapter.setCheckPositon(filter.fundPosition)
        }

        if (filter.systemPosition != mFilter.systemPosition) {
            mFilter.systemPosition = filter.systemPosition
            systemAdapter.setCheckPositon(filter.systemPosition)
        }
    }

    override fun setWindowParams() {
        window?.let {
            val params = it.attributes
            // MATCH_PARENT makes the dialog cover the whole window, so view_space can catch taps
            // outside the panel.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // Matters little at full size, but keeps the window centred.
            params.gravity = Gravity.CENTER
            it.attributes = params
        }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnClickListener(listener: ((Filter) -> Unit)) {
        this.listener = listener
    }
}
