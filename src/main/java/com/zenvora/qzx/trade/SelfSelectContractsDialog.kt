/*
 * A full-width dialog anchored at the bottom, used to pick a contract. It first lists favorite
 * stocks fetched from the server and resolved against the local category store. Once text is
 * typed, it lists every locally stored category whose name or code contains that text. The adapter
 * is switched between favorCategories and searchResult with setNewData. Tapping a cell with a
 * non-empty name dismisses the dialog and hands that Category to the listener registered through
 * setOnClickListener.
 */
package com.zenvora.qzx.trade

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.garviria.qxtquote.bean.Category
import com.zenvora.base.listener.TextWatcherListener
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.dialog_self_contracts.*

class SelfSelectContractsDialog(context: Context) : BaseDialog(context) {
    // Cleared and refilled by each non-empty search.
    private val searchResult by lazy {     //搜索结果
        arrayListOf<Category>()
    }
    // Filled by getFavorInst and shown again whenever the search box is emptied.
    private val favorCategories by lazy {     //自选合约
        arrayListOf<Category>()
    }
    private val searchAdapter by lazy {     //搜索适配器
        SearchStockAdapter()
    }

    private var listener: OnClickListener? = null
    // Trimmed, so whitespace alone counts as empty and brings back the favorites.
    private var searchContent = ""            // 搜索内容
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        space.setOnClickListener {
            dismiss()
        }
        //设置搜索监听
        search_bar.addTextChangedListener(watcher)
        search_bar.setTextColor(ContextCompat.getColor(context,R.color.color_black19))
        search_bar.setHint("请输入代码/名称/简称")

        with(rcv_view) {
            layoutManager = GridLayoutManager(context,3)
            adapter = searchAdapter
        }
        //搜索结果
        searchAdapter.setOnItemChildClickListener { adapter, _, position ->
            val category = adapter.getItem(position) as Category
            val instNm = category.instNm
            // Items with an empty name are ignored, and the dialog stays open.
            if (instNm.isEmpty()) {
                return@setOnItemChildClickListener
            }
            dismiss()
            // The dialog is dismissed first; if no listener was set, the choice is simply dropped.
            listener?.click(0,category)
        }
        // Runs after the adapter is attached, so the fetched favorites can be shown straight away.
        getFavorInst()
    }

    private fun getFavorInst() {
        RetrofitManager.model.getFavorStocks(0, 1000)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeListInfoResp {
                it.list.forEach {item->
                    val stock = item.stock
                    // Each favorite's stock id is looked up locally. Only entries with a non-empty
                    // instNm are kept, so stocks that the store cannot name are skipped.
                    val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(stock?.id)
                    if (!categoryWithInst.instNm.isNullOrEmpty()){
                        favorCategories.add(categoryWithInst)
                    }
                }
                searchAdapter.setNewData(favorCategories)
            }
    }


    //搜索框监听
    private val watcher by lazy {
        object : TextWatcherListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchContent = s.toString().trim()
                // Each keystroke either runs a new search or returns to the favorites list.
                if (searchContent.isNotEmpty()) {
                    tv_state.text = "搜索结果"
                    searchStock(searchContent)
                } else {
                    tv_state.text = "自选合约"
                    // The empty-state view is only for searches, so it is hidden when showing
                    // favorites.
                    ll_empty.gone()
                    searchAdapter.setNewData(favorCategories)
                }
            }
        }
    }

    //搜索结果
    private fun searchStock(text: String) {
        searchResult.clear()
        // The whole category store is read and filtered on every search, and a null result gives
        // no matches. For example, the text "cu" matches an inst of "CU", because case is ignored.
        val stockList = CategorySQLiteHelper.getAllCategories()
        stockList?.forEach {
            if (it.instNm.contains(text, true) || it.inst.contains(text, true))
                searchResult.add(it)
        }
        if (searchResult.isEmpty()) {      //查不到任何合约
            ll_empty.show()
        } else {
            ll_empty.gone()
        }
        searchAdapter.setNewData(searchResult)
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_self_contracts
    }

    override fun setWindowParams() {

        val window: Window? = window
        // Uses the full screen width and sits at the bottom edge.
        window?.let {
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
    }
    fun setOnClickListener(listener: OnClickListener){
        // Replaces any listener set before.
        this.listener = listener
    }
}
