/*
 * Shows a table of account exception records in which position 0 is a grey header row, so the item
 * at index 0 is never displayed. Every later row shows its time formatted, and its type decides
 * the other two columns. BALANCE rows show deposit or withdraw with the amount, and POSITION rows
 * show the open or close state with the instrument, volume and price. A divider follows every row
 * except the last.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.Exceptions
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.getOpenCloseState

class AssetUnitAdjustAdapter : BaseQuickAdapter<Exceptions, BaseViewHolder>(R.layout.item_asset_unit_adjust) {

    companion object {
        const val BALANCE_EXCEPTION = "BALANCE"
        const val POSITION_EXCEPTION = "POSITION"
        const val DEPOSIT = "DEPOSIT"
        const val WITHDRAW = "WITHDRAW"
    }


    override fun convert(helper: BaseViewHolder, item: Exceptions?) {
        val index = helper.adapterPosition

        // The header is chosen by position alone, so whatever item sits at index 0 is ignored.
        if (index == 0) {
            val textColor = ContextCompat.getColor(mContext, R.color.text_gray)

            helper.setText(R.id.tv_time, "截止时间")
                    .setTextColor(R.id.tv_time, textColor)
                    .setText(R.id.tv_operate, "行为")
                    .setTextColor(R.id.tv_operate, textColor)
                    .setText(R.id.tv_detail, "详情")
                    .setTextColor(R.id.tv_detail, textColor)


        } else {
            val textColor = ContextCompat.getColor(mContext, R.color.white)

            // A null item or time becomes 0 and is still formatted.
            val time = item?.time ?: 0L
            helper.setText(R.id.tv_time, FormatUtil.time2Str(time, "yyyy-MM-dd HH:mm"))
                    .setTextColor(R.id.tv_time, textColor)
                    .setTextColor(R.id.tv_operate, textColor)
                    .setTextColor(R.id.tv_detail, textColor)

            val body = item?.body
            // Any other type sets neither tv_operate nor tv_detail, so those views keep the text
            // from the view's earlier bind.
            if (item?.type == BALANCE_EXCEPTION) {
                helper.setText(R.id.tv_operate, getOperateByType(body?.operationType))
                        .setText(R.id.tv_detail, body?.amount)
            } else if (item?.type == POSITION_EXCEPTION) {
                // The instrument name is looked up from the local category store by instrumentId.
                val instNm = CategorySQLiteHelper.getCategoryWithInst(body?.instrumentId).instNm
                // For example, volume 2 and price 3500 read as "<instNm> 2手  3500".
                val detail = "$instNm ${body?.volume}手  ${body?.price}"
                helper.setText(R.id.tv_operate, getOpenCloseState(body?.direction, body?.offsetFlag))
                        .setText(R.id.tv_detail, detail)
            }

            // Only the final row, at itemCount - 1, hides its divider view.
            helper.setVisible(R.id.view, index != itemCount - 1)

        }
    }

    /**
     * Maps the operation type to its label, and a null or unrecognized type yields an empty
     * string.
     */
    private fun getOperateByType(type: String?): String {
        return when (type) {
            DEPOSIT -> "入金"
            WITHDRAW -> "出金"
            else -> ""
        }
    }
}
