/*
 * Binds search results to rows with a checkbox that adds an instrument to the favourites.
 * Instruments already favoured appear checked and disabled, so the checkbox can only add. A tap
 * while logged out unchecks it again and routes to the login page.
 */
package com.zenvora.qzx.ui.adapter

import android.widget.CheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.service.FutureService

class InstSearchAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_inst_search) {
    override fun convert(helper: BaseViewHolder, stock: Category?) {
        // 先进行非空检查，如果stock空了则不进行下面的绘制
        stock?: return

        helper.setText(R.id.tv_stock_name, stock?.instNm)
        helper.setText(R.id.tv_stock_id, stock?.inst)

        val favorStock = FutureService.isFavorStock(stock.inst)
        helper.itemView.findViewById<CheckBox>(R.id.cb_select).isChecked = favorStock
        // Disabled once favoured, so this row offers no way to remove it.
        helper.itemView.findViewById<CheckBox>(R.id.cb_select).isEnabled = !favorStock

        helper.itemView.findViewById<CheckBox>(R.id.cb_select).setOnClickListener {
            if (User.isLogin()) {
                addFavor(stock.inst)
                // Disabled right away so a second tap cannot add the same id twice.
                it.isEnabled = false
            } else {
                (it as CheckBox).isChecked = false
                ARouter.getInstance().build("app/login").navigation()
            }
        }
    }

    /**
     * Records the id in the in-memory favorStocks list, then passes it to
     * FutureService.addFavorStock.
     */
    private fun addFavor(stockID: String) {
        FutureService.favorStocks.add(FavorInst(stockID))
        FutureService.addFavorStock(stockID)
    }
}
