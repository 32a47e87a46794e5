/*
 * Binds each Entrustment order row. It looks up the instrument name from CategorySQLiteHelper by
 * subjectName, then fills in price, quantity and the unfilled count, and derives a direction label
 * and colour from direction and operation. A row is expanded only when expandPosition equals its
 * adapter position at bind time, so a new value shows only on rows bound afterwards. Taps on the
 * cancel button go to the adapter's child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.Entrustment
import kotlinx.android.synthetic.main.item_expand_transaction_order.view.*

/**
 * @Description  委托单
 */
class TransactionOrderAdapter(var expandPosition: Int = -1) : BaseQuickAdapter<Entrustment, BaseViewHolder>(R.layout.item_expand_transaction_order) {
    override fun convert(helper: BaseViewHolder, item: Entrustment) {
        helper.itemView.run {
            // The name shown comes from this lookup, not from the raw subjectName. The unfilled
            // count below is quantity minus deal: for example, 5 ordered with 2 dealt shows 3.
            val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(item.subjectName)
            //合约名称
            tv_subject_name.text = categoryWithInst.getInstNm()
            //报单价格
            tv_entrust_price.text = item.price.toString()
            //报单手数
            tv_entrust_num.text = item.quantity.toString()
            //挂单(未成手数)
            tv_place_order.text = (item.quantity - item.deal).toString()
            // Any direction other than LONG falls into the sell branch and turns green. Any
            // operation other than Open counts as close.
            val redColor = ContextCompat.getColor(mContext, R.color.master_red)
            val greenColor = ContextCompat.getColor(mContext, R.color.master_green)
            if (item.direction == "LONG") {
                if (item.operation == "Open") {
                    //buy open
                    tv_direction.text = "买开"
                } else {
                    //buy close
                    tv_direction.text = "买平"
                }
                tv_direction.setTextColor(redColor)
            } else {
                if (item.operation == "Open") {
                    //sell open
                    tv_direction.text = "卖开"
                } else {
                    //sell close
                    tv_direction.text = "卖平"
                }
                tv_direction.setTextColor(greenColor)
            }
            
            // Both branches set visibility and header background, because a recycled row may still
            // carry another row's state.
            if (expandPosition == helper.adapterPosition) {
                el.show()
                el.headerLayout.setBackgroundColor(Color.parseColor("#e4f6ff"))
            } else {
                el.hide()
                el.headerLayout.setBackgroundColor(Color.WHITE)
            }
        }
        
        helper.addOnClickListener(R.id.cancel_position)

    }

}
