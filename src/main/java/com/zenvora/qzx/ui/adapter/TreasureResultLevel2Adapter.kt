/*
 * Binds TreasureMap entries into fixed-width grid cells that show the score, result text, trading
 * day and a direction-based background. Every bind sets the cell width first and then fills the
 * content when the item is not null.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v7.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_level_view.view.*

class TreasureResultLevel2Adapter : BaseQuickAdapter<TreasureMap, BaseViewHolder>(R.layout.item_level_view) {

    // Width of one cell in a three-column grid
    private val itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f) - ConvertUtils.dp2px(10f) * 2) / 3
    // The cast requires GridLayoutManager layout params. Resetting the width on every bind keeps
    // recycled cells at a third of the space left after the margins.
    override fun convert(helper: BaseViewHolder, item: TreasureMap?) {
        helper.itemView.apply {
            val params = fl_content.layoutParams as GridLayoutManager.LayoutParams
            params.width = itemWidth
            fl_content.layoutParams = params
            item?.let {
                val scoreString = SpannableStringUtils.Builder()
                        .append(it.total.toString())
                        .setFontSize(20, true).append("分").setFontSize(12, true).create()
                tv_score.text = scoreString
                tv_result.text = it.result
                // A null tradingDay is passed to time2Str as 0L and formatted with the
                // "yyyy/MM/dd" pattern.
                tv_time.text = FormatUtil.time2Str(it.tradingDay ?: 0L, "yyyy/MM/dd")
                when (it.direction) {
                    "LONG" -> {
                        fl_content.setBackgroundColor(ColorService.profitColor)
                    }
                    "SHORT" -> {
                        fl_content.setBackgroundColor(ColorService.lossColor)
                    }
                    else -> {
                        // Directions other than LONG and SHORT, including null, get the yellow
                        // stroke drawable as a background instead of a flat color.
                        fl_content.setBackgroundResource(R.drawable.stroke_yellow)
                    }
                }
            }


        }
    }

}
