/*
 * Renders one block per Probabilities item: the category name and a nested vertical RecyclerView
 * whose rows come from item.list through a CategoryVetoryDetailAdapter.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.Probabilities
import kotlinx.android.synthetic.main.item_category_vetory.view.*

class CategoryVetoryPercentAdapter : BaseQuickAdapter<Probabilities, BaseViewHolder>(R.layout.item_category_vetory) {
    override fun convert(helper: BaseViewHolder, item: Probabilities?) {
        with(helper.itemView) {
            if (item == null) return@with
            tv_category_name.text = item.name
            // A new inner adapter on each bind keeps a recycled block from showing the rows of the
            // previous category.
            val rAdapter = CategoryVetoryDetailAdapter()
            rcv_view.run {
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                adapter = rAdapter
                setHasFixedSize(true)
                // Nested scrolling is switched off, so the inner list does not send nested scroll
                // events to its parent.
                isNestedScrollingEnabled = false
            }
            rAdapter.setNewData(item.list)

        }
    }
}
