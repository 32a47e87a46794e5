/*
 * Binds a TreasureMap row as a score tile. It shows the total score with a unit suffix, the
 * trading day as month/day, and a background colour chosen by direction.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.SpannableStringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_score_date_view.view.*

class TreasureMapScoreDateAdapter : BaseQuickAdapter<TreasureMap, BaseViewHolder>(R.layout.item_score_date_view) {
    override fun convert(helper: BaseViewHolder, item: TreasureMap?) {
        helper.itemView.run {
            item?.let {
                // The number and the suffix get different sizes, with the second argument marking
                // each size as dp. For example, a total of 85 is shown as 85 at size 20 followed
                // by 分 at size 12.
                val str = SpannableStringUtils.Builder()
                        .append(it.total.toString()).setFontSize(20, true)
                        .append("分").setFontSize(12, true)
                        .create()
                tv_score.text = str
                // A null tradingDay is passed to the formatter as 0.
                tv_date.text = FormatUtil.time2Str(it.tradingDay ?: 0, "MM/dd")
                // LONG takes ColorService's profit colour and SHORT its loss colour. Any other
                // value, null included, takes the gray37 resource.
                when (it.direction) {
                    "LONG" -> {
                        fl_content.setBackgroundColor(ColorService.getProfitColor())
                    }
                    "SHORT" -> {
                        fl_content.setBackgroundColor(ColorService.getLossColor())
                    }
                    else -> {
                        fl_content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_gray37))
                    }
                }
            }
        }
    }
}
