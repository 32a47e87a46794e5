/*
 * Binds each held position into a row and tracks one highlighted row by index. convert fills the
 * contract, direction label, volumes, open price, signed profit and close-button state, and picks
 * the root background by comparing the row against selectedPosition. setSelectPosition and
 * cleanSelectBg change that index and redraw the list. The close area is registered as a child
 * click target.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.round
import com.zenvora.websocket.modle.AssetUnitPosition
import kotlinx.android.synthetic.main.item_hold_position.view.*

class HoldPositionAdpater : BaseQuickAdapter<AssetUnitPosition, BaseViewHolder>(R.layout.item_hold_position) {


    // Index of the highlighted row. It starts at 0, so the first row is highlighted until changed,
    // and -1 matches no row.
    private var selectedPosition: Int = 0

    // Both colors are resolved once on first use and then reused for every row.
    private val selectColor by lazy {
        ContextCompat.getColor(mContext, R.color.color_gray36)
    }
    private val normalColor by lazy {
        ContextCompat.getColor(mContext, R.color.app_bg_black)
    }

    override fun convert(helper: BaseViewHolder, item: AssetUnitPosition) {

        val pos = helper.adapterPosition

        helper.setText(R.id.tv_item_contract, item.categoryName)
                .setText(R.id.tv_item_use_lots, "${convertDir(item.direction)}")
                .setTextColor(R.id.tv_item_use_lots, getColor(item.direction))
                .setText(R.id.tv_item_deposit, item.positionVolume.toString() + "/" + item.availablePositionVolume.toString())
                .setText(
                        R.id.tv_item_moneyOfStore,
                        item.open_price?.let {
                            // The price is shown with one more decimal place than decimalNum, so 2
                            // gives 3 places. A null price or a null rounding result shows "--".
                            it.round(item.decimalNum + 1)?.toPlainString()
                        } ?: "--")
                //设置盈亏
                .setText(R.id.tv_item_yearRate
                        , if (item.profit > 0.0) "+" + FormatUtil.double2Str(item.profit)
                else FormatUtil.double2Str(item.profit))
                .setTextColor(R.id.tv_item_yearRate, ColorService.getProfitOrLossColor(item.profit > 0))
                .setGone(R.id.rl_close_position, item.isStrategyAsset == true)
                .setBackgroundRes(R.id.tv_close_position, if (item.availablePositionVolume > 0) R.drawable.solid_red_oval_5 else R.drawable.shape_red_gray_oval_5)
                .setBackgroundColor(R.id.ll_root_hold, if (selectedPosition == pos) selectColor else normalColor)
                .addOnClickListener(R.id.rl_close_position)
        // Only a positive profit gets a "+" prefix in tv_item_yearRate. An exact zero also writes
        // "0.00" in the neutral color to tv_profit. Otherwise tv_profit is cleared.
        if (item.profit == 0.00) {

            helper.itemView.tv_profit.text = "0.00"
            helper.itemView.tv_profit.setTextColor(ColorService.getNatureColor())
        } else {
            helper.itemView.tv_profit.text = ""
        }
    }

    // notifyDataSetChanged rebinds every row, so the old highlight is cleared and the new one is
    // painted.
    fun setSelectPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    fun cleanSelectBg() {
        selectedPosition = -1
        notifyDataSetChanged()
    }


    private fun convertDir(dir: String?): String = when (dir) {
        "Buy" -> "多"
        "Sell" -> "空"
        else -> ""
    }

    private fun getColor(dir: String?): Int = when (dir) {
        "Buy" -> ContextCompat.getColor(mContext, R.color.master_red)
        "Sell" -> ContextCompat.getColor(mContext, R.color.master_green)
        else -> ContextCompat.getColor(mContext, R.color.color_gray26)
    }
}
