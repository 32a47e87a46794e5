/*
 * Renders date strings as pill labels and highlights the one at clickPosition. The host gets taps
 * through the child click on tv_category_date and updates the index with setClickPosition.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.blankj.utilcode.util.SpannableStringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R

class DateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_category_date_view) {
    /**
     * lazy defers the colour lookup to the first bind, when mContext is in use.
     */
    private val selectColor: Int by lazy { ContextCompat.getColor(mContext, R.color.color_yellow10) }
    private val unselectColor: Int by lazy { ContextCompat.getColor(mContext, R.color.white) }
    private var clickPosition: Int = 0
    override fun convert(helper: BaseViewHolder, item: String) {
        val ps=helper.adapterPosition
        val textView=helper.getView<TextView>(R.id.tv_category_date)
       val title= SpannableStringUtils.Builder()
                .append(item)
                .setFontSize(20, true)
                .append("天")
                .setFontSize(12, true)
                .create()
        // Every row but the last gets the 天 suffix, so "7" renders at 20dp and the suffix at 12dp.
        // The label is hidden only when it is selected and the text just set equals "返回".
        helper.setText(R.id.tv_category_date,if(ps!=itemCount-1) title else item)
                ?.setBackgroundRes(R.id.tv_category_date, if (clickPosition == ps) R.drawable.shape_yellow4_oval_12 else R.drawable.shape_gray3_oval_12)
                ?.setTextColor(R.id.tv_category_date, if (clickPosition == ps) selectColor else unselectColor)
                ?.setGone(R.id.tv_category_date,!(clickPosition==ps&&textView?.text=="返回"))
                ?.addOnClickListener(R.id.tv_category_date)

    }

    /**
     * This only stores the index, and rows show it once they are rebound.
     */
    fun setClickPosition(position: Int) {
        clickPosition = position
    }
}
