/*
 * Renders a list of tag strings as a three-column grid of selectable buttons. Each bind sizes the
 * cell from the screen width and sets its margins by column. The button is styled blue with a
 * visible marker icon when its position equals checkPosition, and white with the icon gone
 * otherwise. Selection changes come from outside through setCheckPositon, which rebinds every row.
 * Taps on the button are forwarded as child clicks to whoever holds this adapter.
 */
package com.zenvora.qzx.news

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show

class TagsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tags_view) {

    private val paddingWidth = ConvertUtils.dp2px(12f)

    private val bgBlue by lazy { ContextCompat.getColor(mContext, R.color.color_blue13) }
    private val tvBlue by lazy { ContextCompat.getColor(mContext, R.color.color_blue10) }
    private val bgWhite by lazy { ContextCompat.getColor(mContext, R.color.white) }
    private val tvBlack by lazy { ContextCompat.getColor(mContext, R.color.color_black19) }

    /**
     * Starts at 0, so the first tag is highlighted before any tap.
     */
    private var checkPosition = 0

    private var itemWidth: Int

    init {
        // Screen width minus four 12dp gaps, split across three columns; for example, at 1080px
        // wide with 36px gaps, (1080 - 144) / 3 = 312px per cell.
        itemWidth = (ScreenUtils.getScreenWidth() - paddingWidth * 2 - paddingWidth * 2) / 3
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        val adapterPosition = helper.adapterPosition
        with(helper.itemView) {

            val fl_content_tag =
                findViewById<FrameLayout>(R.id.fl_content_tag)
            val layoutParams = fl_content_tag
                .layoutParams as GridLayoutManager.LayoutParams
            layoutParams.width = itemWidth
            // The last column of each row gets no right margin
            if (adapterPosition % 3 == 2) {
                layoutParams.setMargins(0, paddingWidth, 0, 0)
            } else {
                layoutParams.setMargins(0, paddingWidth, paddingWidth, 0)
            }
            fl_content_tag.layoutParams = layoutParams
            findViewById<SuperButton>(R.id.tv_tags).text = item
            if (checkPosition == helper.adapterPosition) {
                findViewById<SuperButton>(R.id.tv_tags).setShapeSolidColor(bgBlue)
                    .setUseShape()
                findViewById<SuperButton>(R.id.tv_tags).setTextColor(tvBlue)
                findViewById<ImageView>(R.id.iv_tag).show()
            } else {
                findViewById<SuperButton>(R.id.tv_tags).setShapeSolidColor(bgWhite)
                    .setUseShape()
                findViewById<SuperButton>(R.id.tv_tags).setTextColor(tvBlack)
                findViewById<ImageView>(R.id.iv_tag).gone()
            }
        }
        // Registers tv_tags for the adapter's item-child click callback instead of handling the
        // tap here.
        helper.addOnClickListener(R.id.tv_tags)
    }

    fun setCheckPositon(position: Int) {
        checkPosition = position
        // A full rebind repaints the previously highlighted cell white as well as marking the new
        // one blue.
        notifyDataSetChanged()
    }
}
