/*
 * Binds StrategyListBean rows into item_strategy_book_view, showing account, name, review state,
 * asset unit name and creation time. getState both returns the state label and sets the operate
 * button text for the same row, so one call keeps the two consistent. The asset unit name comes
 * from a linear search of DataManager.mAssetUnitList by assetUnitId. Clicks on tv_operate are
 * registered so the adapter's child click listener receives them.
 */
package com.zenvora.qzx.index

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.StrategyListBean
import kotlinx.android.synthetic.main.item_strategy_book_view.view.*

class StrategyBookAdapter : BaseQuickAdapter<StrategyListBean, BaseViewHolder>(R.layout.item_strategy_book_view) {

    override fun convert(helper: BaseViewHolder, item: StrategyListBean?) {
        helper.itemView.apply {
            item?.let {
                tv_account.text = it.account
                tv_strategy_name.text = it.name
                tv_state.text = getState(this, it.reviewStatus)
                // tv_asset_unit is written only when the list is non-null and non-empty, and the
                // loop stops at the first id match.
                DataManager.mAssetUnitList?.let {
                    for (a in 0 until it.size) {
                        val assetUnit = it[a]
                        if (assetUnit.id == item.assetUnitId) {
                            tv_asset_unit.text = assetUnit.name
                            break
                        } else {
                            tv_asset_unit.text = ""
                        }
                    }
                }
                // A null createTime is formatted as 0L.
                tv_book_time.text=TimeFormatUtils.formatTime(it.createTime?:0L,"yyyy-MM-dd HH:mm")
            }
        }
        // The click is registered for every row, including rows where getState cleared the button
        // text.
        helper.addOnClickListener(R.id.tv_operate)
    }
        // sets the operate button text and returns the displayed state text
        private fun getState(itemView: View, state: String?): String {
            itemView.apply {
                // A null or unlisted state falls through to the lines after this when, which clear
                // the button and return an empty label.
                when (state) {
                    "APPROVED" -> {
                        tv_operate.text = "关闭策略"
                        return "预约成功"
                    }
                    "PENDING" -> {
                        tv_operate.text = "取消预约"
                        return "预约中"
                    }
                    "REJECTED" -> {
                        tv_operate.text = ""
                        return "预约失败"
                    }
                    "CANCEL" -> {
                        tv_operate.text = ""
                        return "已取消"
                    }
                }
                tv_operate.text = ""
                return ""
            }
    }
}
