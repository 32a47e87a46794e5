/*
 * Shows each Category's instNm and inst in two text views and colours them yellow when the row's
 * adapter position equals selectedPosition, or in two separate unchecked colours otherwise.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R

/**
 * Colours are applied only in convert, so after changing selectedPosition the caller has to notify
 * the adapter before any highlight moves; the default -1 highlights nothing.
 */
class InstAdapter(var selectedPosition: Int = -1) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_inst) {

    /**
     * Lazy, so mContext is read only when the first row is bound.
     */
    private val checkColor by lazy { ContextCompat.getColor(mContext, R.color.color_yellow4) }
    private val unCheckColor by lazy { ContextCompat.getColor(mContext, R.color.minute_white) }
    private val unCheckColor2 by lazy { ContextCompat.getColor(mContext, R.color.gray) }


    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.itemView.findViewById<TextView>(R.id.tv_inst_name).text = item.instNm
        helper.itemView.findViewById<TextView>(R.id.tv_inst_code).text = item.inst

        if (selectedPosition == helper.adapterPosition) {
            helper.itemView.findViewById<TextView>(R.id.tv_inst_name).setTextColor(checkColor)
            helper.itemView.findViewById<TextView>(R.id.tv_inst_code).setTextColor(checkColor)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_inst_name).setTextColor(unCheckColor)
            helper.itemView.findViewById<TextView>(R.id.tv_inst_code).setTextColor(unCheckColor2)
        }

    }

}
