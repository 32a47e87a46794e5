/*
 * Fills a fixed-width grid of category cells, where a null item stands for a toggle cell that
 * expands or collapses the grid. Real items show a rounded score, a result text, a signed
 * percentage and a background colored by direction. The isMore flag picks the toggle cell's label
 * and arrow, and showMore only flips it, so the caller has to rebind that cell. Partial updates
 * through payloads redraw just the percentage.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.item_score_category_view.view.*

class TreasureMapWithoutLevelAdapter : BaseQuickAdapter<TreasureMap, BaseViewHolder>(R.layout.item_score_category_view) {


    // When true, the toggle cell shows "更多" with the down arrow, and when false it shows "收起" with
    // the up arrow.
    private var isMore = true
    // This is resolved lazily on first access inside convert, so the color lookup waits until
    // mContext is used during binding.
    private val bgMore by lazy {
        ContextCompat.getColor(mContext, R.color.color_gray_48)
    }
    // Width of one cell in a three-column grid
    private var itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(24f) - ConvertUtils.dp2px(4f) * 2) / 3

    override fun convert(helper: BaseViewHolder, item: TreasureMap?) {
        helper.itemView.apply {
            // The cast needs fl_content's layout params to be GridLayoutManager.LayoutParams, so
            // the list must use a GridLayoutManager or the bind throws.
            val params = fl_content.layoutParams as GridLayoutManager.LayoutParams
            // The width is reapplied on every bind, so each recycled view keeps the same
            // three-column size.
            params.width = itemWidth
            fl_content.layoutParams = params
            // A null item is the toggle cell. It hides the item content and shows only the more or
            // collapse control.
            if (item == null) {
                fl_content.setBackgroundColor(bgMore)
                tv_more.text = if (isMore) "更多" else "收起"
                val drawable = resources.getDrawable(
                        if (isMore) R.drawable.ic_treasuer_down else R.drawable.ic_treasure_up)
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                // The arrow is drawn above the label because it sits in the top compound-drawable
                // slot.
                tv_more.setCompoundDrawables(null, drawable, null, null)
                fl_more.show()
                ll_content.gone()
            } else {
                ll_content.show()
                fl_more.gone()
            }
            item?.let {
                tv_category_name.text = it.productName
                // The score is the total passed through round(1) and printed with toPlainString.
                // It is sized at 18dp, followed by "分" at 12dp.
                val score = SpannableStringUtils.Builder()
                        .append(
                                it.total?.let { total -> total.round(1)?.toPlainString() }
                                        .toString()
                        )
                        .setFontSize(18, true)
                        .append("分")
                        .setFontSize(12, true)
                        .create()
                tv_score.text = score
                tv_result.text = it.result
                setPercent(this, item)
                // Only the strings "LONG" and "SHORT" get the profit or loss color. Any other
                // direction, including null, falls to gray.
                when (it.direction) {
                    "LONG" -> {
                        fl_content.setBackgroundColor(ColorService.profitColor)
                    }
                    "SHORT" -> {
                        fl_content.setBackgroundColor(ColorService.lossColor)
                    }
                    else -> {
                        fl_content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_gray37))
                    }
                }
            }

        }

    }

    // This is shared by the full bind and the payload bind, so both paths format the percentage
    // the same way. A null item leaves the text unchanged.
    private fun setPercent(itemView: View, item: TreasureMap?) {
        item?.let {
            val percent = QuoteUtils.getRiseFallPercent(it.category)
            val spannablePercent = SpannableStringUtils.Builder()
                    .append(
                            if (percent > 0)
                                "+${percent}"
                            else
                                "$percent"
                    )
                    .setFontSize(18, true)
                    .append("%")
                    .setFontSize(14, true)
                    .create()
            itemView.tv_percent.text = spannablePercent
        }
    }

    // Each payload entry reruns the percentage update without reading its value. The rest of the
    // cell keeps its current content.
    override fun convertPayloads(helper: BaseViewHolder, item: TreasureMap?, payloads: MutableList<Any>) {
        for (payload in payloads) {
            setPercent(helper.itemView, item)
        }
    }

    // This only flips the flag and does not notify the adapter.
    fun showMore() {
        isMore = !isMore
    }

    companion object {
        const val RISE_FALL_PAYLOAD = 100
    }

}
