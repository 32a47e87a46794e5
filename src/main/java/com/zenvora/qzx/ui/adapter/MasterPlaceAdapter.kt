/*
 * Fills one summary row per MultiData entry, using its type string to pick an icon and the text to
 * show. PRE_OPINION and TRADING_LOG rows show the body title, while SOLUTION rows show the body
 * content. Every row, including a null bean, gets a time line, and a missing timestamp is
 * formatted as 0.
 */
package com.zenvora.qzx.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData

class MasterPlaceAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_master_place_main) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: MultiData?) {
        // The type strings are compared exactly, so a case difference matches no branch.
        if (bean?.type == "PRE_OPINION") {
                helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_point)
                helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).text = bean?.body?.title
        } else if (bean?.type == "TRADING_LOG") {
                helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_log)
                helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).text = bean?.body?.title
        } else if (bean?.type == "SOLUTION") {
                helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_solution)
                helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).text = bean?.body?.content

        }
        // Uses the article-detail time format, not the timeFormat call used by the explanation
        // adapter.
        helper.itemView.findViewById<TextView>(R.id.tv_time_master_main).text = TimeFormatUtils.timeArticleDetail(bean?.timestamp?:0)
    }
}
