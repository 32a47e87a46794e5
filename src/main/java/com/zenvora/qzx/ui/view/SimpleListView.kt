/*
 * Shows a vertical list of StrategyPositions through StrategyRunHoldDetailAdapter, or a no-data
 * text when the list is null or empty. The adapter is created lazily and attached in init, so it
 * exists before setData runs.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.StrategyPositions
import com.zenvora.qzx.ui.adapter.StrategyRunHoldDetailAdapter
import kotlinx.android.synthetic.main.view_simple_list.view.*

/**持仓列表*/
class SimpleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle){

    private val mAdapter by lazy {
        StrategyRunHoldDetailAdapter()
    }

    init {
        View.inflate(context, R.layout.view_simple_list, this)
        rcv_view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rcv_view.adapter = mAdapter
    }

    fun setData(data: ArrayList<StrategyPositions>?){
        // Null and empty lists both take the else branch, where the adapter keeps its previous
        // rows, only hidden.
        if (data?.isNotEmpty() == true) {
            tv_no_data.gone()
            rcv_view.show()
            mAdapter.setNewData(data)
        } else {
            tv_no_data.show()
            rcv_view.gone()
        }
    }
}
