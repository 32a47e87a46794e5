/*
 * Binds one row of the hold daily report: warehouse name, previous and current volumes, and the
 * change, whose text color comes from getColorByValue applied to the change as an integer.
 */
package com.zenvora.qzx.quote

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.HoldPositionReportBean
import com.zenvora.qzx.util.getColorByValue

class HoldDailyReportAdapter :
    BaseQuickAdapter<HoldPositionReportBean, BaseViewHolder>(R.layout.item_hold_daily_report) {

    override fun convert(helper: BaseViewHolder, item: HoldPositionReportBean?) {
        val root: View = helper.itemView
        if (item != null) {
            root.findViewById<TextView>(R.id.tv_category_name).text = item.WareHouse
            root.findViewById<TextView>(R.id.tv_per_hold).text = item.PreWrVol
            root.findViewById<TextView>(R.id.tv_current_hold).text = item.WrVol
            // A null change counts as 0 for the color, while the change text itself is shown as
            // given.
            val chg = item.Chg?.toInt() ?: 0
            root.findViewById<TextView>(R.id.tv_zj).text = item.Chg
            root.findViewById<TextView>(R.id.tv_zj).setTextColor(getColorByValue(chg))
        }
    }
}
