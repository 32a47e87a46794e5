/*
 * Renders AssetUnit items as selectable tiles, where the tile at selectPosition gets highlighted
 * text, icon and background. The first position always uses the hand icon pair, and tile clicks
 * are reported through the child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.websocket.modle.AssetUnit

class AssetUnitAdapter : BaseQuickAdapter<AssetUnit, BaseViewHolder>(R.layout.item_asset_unit_view) {
    private var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: AssetUnit?) {
        val itemPosition = helper.adapterPosition
        // Position 0 gets the hand icons, while every later position gets the asset icons,
        // whatever the item holds.
        val iconRes: Int = if (itemPosition == 0) R.drawable.icon_hand else  R.drawable.icon_asset_selected
        val unSelectIconRes:Int = if (itemPosition == 0) R.drawable.icon_hand_unselect else R.drawable.icon_asset_unit

        // The highlight is chosen by position only, so it follows the index and not a particular
        // AssetUnit.
        val textColor = ContextCompat.getColor(mContext, if (selectPosition == itemPosition) R.color.yellow_light else R.color.color_gray26)

        helper.setText(R.id.tv_name, item?.name)
                .setTextColor(R.id.tv_name, textColor)
                .setImageResource(R.id.iv_asset, if (selectPosition == itemPosition) iconRes  else unSelectIconRes)
                .setBackgroundRes(R.id.rl_asset, if (selectPosition == itemPosition) R.drawable.bg_asset_hand else R.drawable.bg_asset_unit)
                .addOnClickListener(R.id.rl_asset)

    }

    /**
     * Redraws every row, so the previously highlighted tile returns to the unselected look.
     */
    fun setSelectPostion(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }
}
