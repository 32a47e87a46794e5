/*
 * Binds group tags into a three-column grid, sizing each cell from the screen width and
 * highlighting one chosen position. setCheckPositon stores the chosen index and rebinds every row.
 * convert then applies the width, the margins and either the yellow highlighted style or the white
 * unselected style.
 */
package com.zenvora.qzx.index

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.GroupBean
import kotlinx.android.synthetic.main.item_tags_view.view.*

class GridGroupAdapter : BaseQuickAdapter<GroupBean,BaseViewHolder>(R.layout.item_tags_view) {

    // Starts at 0, so the first item is highlighted until setCheckPositon is called.
    private var checkPosition : Int = 0
    private val padding = ConvertUtils.dp2px(12f)
    // These colours are resolved on first use, not at construction.
    private val bgYellow by lazy { ContextCompat.getColor(mContext,R.color.color_yellow16) }
    private val tvYellow by lazy { ContextCompat.getColor(mContext,R.color.color_yellow15) }
    private val bgWhite by lazy { ContextCompat.getColor(mContext,R.color.color_white_2) }
    private val tvBlack by lazy { ContextCompat.getColor(mContext,R.color.color_black19) }
    // Subtracts two 12dp strips and two 12dp gaps between columns, then splits the rest three
    // ways. For example, a 1080px screen with 36px padding gives (1080 - 72 - 72) / 3 = 312px. It
    // is computed once, when the adapter is created.
    private var itemWidth = (ScreenUtils.getScreenWidth() - padding * 2 - padding * 2) / 3


    public fun setCheckPositon(checkPositon:Int){
        this.checkPosition = checkPositon
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: GroupBean?) {
        val position = helper.adapterPosition
        val itemView = helper.itemView
        // The cast only works while fl_content_tag is the item's root view under a
        // GridLayoutManager.
        val layoutParams = itemView.fl_content_tag.layoutParams as GridLayoutManager.LayoutParams
        layoutParams.width = itemWidth
        // Index % 3 == 2 is the third column. For example, position 5 gives 2, so it gets no right
        // margin. Every cell gets a top margin.
        if (position % 3 == 2) {
            layoutParams.setMargins(0, padding, 0, 0)
        } else {
            layoutParams.setMargins(0, padding, padding, 0)
        }
        itemView.fl_content_tag.layoutParams = layoutParams

        itemView.tv_tags.text = item?.name
        itemView.iv_tag.setImageResource(R.drawable.ic_index_selected)
        if (checkPosition == helper.adapterPosition){
            itemView.tv_tags.setShapeSolidColor(bgYellow).setUseShape()
            itemView.tv_tags.setTextColor(tvYellow)
            itemView.iv_tag.show()
        }else{
            itemView.tv_tags.setShapeSolidColor(bgWhite).setUseShape()
            itemView.tv_tags.setTextColor(tvBlack)
            itemView.iv_tag.gone()
        }
        // Taps on the tag text go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_tags)
    }
}
