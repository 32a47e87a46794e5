/*
 * Binds each GroupBean's name into a SuperButton tag. One row, checkPosition, is drawn with red
 * fill and text, and every other row with gray fill and black text. setCheckPositon moves that
 * highlight and rebinds every row, and taps on the tag are registered as child clicks for the
 * host's handler.
 */
package com.zenvora.qzx.index

import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.GroupBean
import android.support.v4.content.ContextCompat

class HorizontalGroupAdapter : BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.item_new_tags_view) {

    /**
     * Starts at 0, so the first item is highlighted before any selection; a position outside the
     * list highlights nothing.
     */
    private var checkPosition = 0
    /**
     * Colours are resolved once, on first use during binding.
     */
    private val bgRed by lazy { ContextCompat.getColor(mContext, R.color.color_red9) }

    private val tvRed by lazy { ContextCompat.getColor(mContext, R.color.color_red8) }

    private val bgWhite by lazy { ContextCompat.getColor(mContext, R.color.color_gray_47) }

    private val tvBlack by lazy { ContextCompat.getColor(mContext, R.color.color_black19) }

    override fun convert(helper: BaseViewHolder, item: GroupBean?) {
        val itemView = helper.itemView

        itemView.findViewById<SuperButton>(R.id.tv_tags).text = item?.name

        if (checkPosition == helper.adapterPosition) {
            itemView.findViewById<SuperButton>(R.id.tv_tags)
                    .setShapeSolidColor(bgRed)
                    .setUseShape()
            itemView.findViewById<SuperButton>(R.id.tv_tags)
                    .setTextColor(tvRed)
        } else {
            itemView.findViewById<SuperButton>(R.id.tv_tags)
                    .setShapeSolidColor(bgWhite)
                    .setUseShape()
            itemView.findViewById<SuperButton>(R.id.tv_tags)
                    .setTextColor(tvBlack)
        }
        // Registers the tag for child clicks so setOnItemChildClickListener handlers receive its
        // taps.
        helper.addOnClickListener(R.id.tv_tags)
    }

    fun setCheckPositon(position: Int) {
        checkPosition = position
        // A full rebind is needed so the previously highlighted row is redrawn unselected.
        notifyDataSetChanged()
    }

}
