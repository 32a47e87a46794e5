/*
 * Binds QuantificationIndexInfo rows into item_market_index views, each showing an optional
 * section header, icon, name, a nested three-column product grid and a trial or unlock badge.
 * convert applies the permission look first, then setIndexState restyles the badge tv_open_index
 * by trialStatus. A click inside the nested IndexStrategyAdapter rebinds every row with
 * notifyDataSetChanged and then runs the block stored through setOnItemClickListener. Tapping the
 * badge navigates to the indicator recommendation route, passing the item as "data".
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.QuantificationIndexInfo
import kotlinx.android.synthetic.main.item_market_index.view.*

class MarketIndexAdapter:BaseQuickAdapter<QuantificationIndexInfo,BaseViewHolder>(R.layout.item_market_index) {
    // Holds only the nested adapter created by the most recent convert call, since each bind
    // replaces it, so it does not belong to any particular row.
    private var indexStrategyAdapter: IndexStrategyAdapter? = null
    override fun convert(helper: BaseViewHolder, item: QuantificationIndexInfo?) {
        // Captured before binding and handed to the nested adapter as parentPosition.
        val position = helper.adapterPosition
        helper.itemView.apply {
            // Reset on every bind because a recycled view may still show the spacer, and only
            // firstMain rows show it again.
            view_space.gone()
            // firstMain is checked before firstSub, so an item flagged as both gets the main-chart
            // header and the spacer.
            if (item?.firstMain == true) {
                tv_index_type.show()
                tv_index_type.text = "主图指标"
                view_space.show()
            } else if (item?.firstSub == true) {
                tv_index_type.show()
                tv_index_type.text = "副图指标"
            } else {
                tv_index_type.gone()
            }
            iv_index.setImageUrl(item?.masks?.icon)
            tv_index_name.text = item?.name
            // A fresh nested adapter and GridLayoutManager are built on each bind, which discards
            // any state the recycled view's previous grid held.
            indexStrategyAdapter = IndexStrategyAdapter()
            rv_index_strategy.layoutManager = GridLayoutManager(mContext, 3)
            rv_index_strategy.adapter = indexStrategyAdapter
            // A null hasPermission falls into the else branch and is treated like false: the icon
            // is dimmed to 0.4 alpha and the badge is shown.
            if (item?.hasPermission == true) {
                tv_open_index.gone()
                iv_index.alpha = 1F
                tv_index_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_49))
                indexStrategyAdapter?.hasPermission = true
            } else {
                iv_index.alpha = 0.4F
                tv_open_index.show()
                tv_index_name.setTextColor(ContextCompat.getColor(mContext, R.color.strategy_sub_text))
                indexStrategyAdapter?.hasPermission = false
            }
            // Must run after the permission block, because it may hide, show or restyle the same
            // badge again.
            setIndexState(this, item)
            tv_open_index.setOnClickListener {
                // A null item makes the badge click do nothing.
                if (item != null) ARouter.getInstance().build("/market/indicator-recommand").withSerializable("data", item).navigation()
            }

            indexStrategyAdapter?.indexType = item?.name
            // Only the first locations entry is inspected, and null locations yields false.
            indexStrategyAdapter?.isMain = item?.locations?.get(0)?.contains("main") == true
            indexStrategyAdapter?.parentPosition = position
            indexStrategyAdapter?.setNewData(item?.products)
            indexStrategyAdapter?.setOnclickListener(object : IndexStrategyAdapter.OnclickListener {
                override fun btOnclickListener() {
                    // All rows are rebound before the external listener runs.
                    notifyDataSetChanged()
                    listener.invoke()
                }
            })
        }
    }

    private fun setIndexState(itemView: View, item: QuantificationIndexInfo?) {
        val hasPermission = item?.hasPermission
        val trialStatus = item?.trialStatus
        val expireTime = item?.expireTime?.toLong()
        val trialDays = item?.trialDays
        //有权限且不在试用中 不弹出浮层
        if (hasPermission == true && trialStatus != "APPROVED" ) {
            itemView.tv_open_index.gone()
        } else {
            // Each matched branch returns, so the fallback below only runs for null, REJECTED or
            // unrecognised statuses.
            when (trialStatus) {
                // 待激活
                "PENDING" -> {
                    itemView.tv_open_index.show()
                    itemView.tv_open_index.text = "待激活"
                    itemView.tv_open_index.setBackgroundResource(R.drawable.shape_yellow_oval_bg)
                    itemView.tv_open_index.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow3))
                    itemView.tv_open_index.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_yellow, 0, 0, 0)
                    return
                }
                // 试用中
                "APPROVED" -> {
                    itemView.tv_open_index.show()
                    itemView.tv_open_index.text = "试用中"
                    itemView.tv_open_index.setBackgroundResource(R.drawable.shape_blue_oval_bg)
                    itemView.tv_open_index.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue17))
                    itemView.tv_open_index.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_approved, 0, 0, 0)
                    return
                }

                "STOPPED","EXPIRED" -> {
                    itemView.tv_open_index.show()
                    itemView.tv_open_index.text = "申请解锁"
                    itemView.tv_open_index.setBackgroundResource(R.drawable.shape_yellow_oval_bg)
                    itemView.tv_open_index.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow3))
                    itemView.tv_open_index.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_yellow, 0, 0, 0)
                    return
                }

            }
            //没有权限 没有试用 或试用被拒
            if (hasPermission == false && trialStatus == null ||trialStatus=="REJECTED" ) {
                itemView.tv_open_index.show()
                itemView.tv_open_index.text = "免费试用" + trialDays + "天"
                itemView.tv_open_index.setBackgroundResource(R.drawable.shape_blue_oval_bg)
                itemView.tv_open_index.setTextColor(ContextCompat.getColor(mContext, R.color.color_blue17))
                itemView.tv_open_index.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pending, 0, 0, 0)

            } else if (hasPermission == true && trialStatus == null) {
                itemView.tv_open_index.gone()
            }
        }
    }
    // Defaults to a no-op so the nested click callback can invoke it before any block is
    // registered.
    private var listener: () -> Unit = {}

    // Replaces any earlier block, so only one listener is kept.
    fun setOnItemClickListener(block: () -> Unit) {
        this.listener = block
    }
}
