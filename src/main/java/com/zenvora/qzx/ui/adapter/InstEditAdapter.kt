/*
 * Backs an edit screen for favourite instruments, where each row shows a name looked up in
 * CategorySQLiteHelper, a select checkbox, a pin-to-top checkbox and a delete icon. Selection
 * lives in selectedStocks rather than in the views, so convert rebuilds checkbox state from it
 * whenever a row is bound or recycled. Single and batch deletes both wait for DeleteAffirmDialog's
 * OK. They then remove the items from data, FutureService.favorStocks and selectedStocks, call
 * FutureService.removeFavorStock and report counts through listener.
 */
package com.zenvora.qzx.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.ui.dialog.DeleteAffirmDialog
import com.zenvora.qzx.ui.service.FutureService

class InstEditAdapter : BaseQuickAdapter<FavorInst, BaseViewHolder>(R.layout.item_stock_list_edit) {

    var listener: OnSelectChangeListener? = null

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        this.listener = listener
    }

    /**
     * Membership uses FavorInst equality, and the contains checks keep the same item from being
     * added twice.
     */
    internal val selectedStocks: MutableList<FavorInst> = mutableListOf()

    override fun convert(helper: BaseViewHolder, stock: FavorInst?) {
        val category = CategorySQLiteHelper.getCategoryWithInst(stock?.inst)
        helper.setText(R.id.tv_stock_name, category.instNm)
                ?.setText(R.id.tv_stock_code, stock?.inst) //显示code
        // 复用的条目先解除旧监听,避免设置选中状态时触发上一个品种的回调
        helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.setOnCheckedChangeListener(null)
        helper.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener(null)
        helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked = selectedStocks.contains(stock)
        helper.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.isChecked = stock != null && stock.topStatus == 1
        // A row click only flips the checkbox, and the checkbox listener below then updates
        // selectedStocks. If the box and the set disagree, neither branch matches and the click
        // does nothing.
        helper.itemView?.findViewById<RelativeLayout>(R.id.rl_stock_list_edit)?.setOnClickListener {
            stock ?: return@setOnClickListener
            if (helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked != true && !selectedStocks.contains(stock)) {
                helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked = true
            } else if (helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked == true && selectedStocks.contains(stock)) {
                helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.isChecked = false
            }
        }

        //点击选择
        helper.itemView?.findViewById<CheckBox>(R.id.cb_select)?.setOnCheckedChangeListener { _, isChecked ->
            stock ?: return@setOnCheckedChangeListener
            if (isChecked && !selectedStocks.contains(stock)) {
                selectedStocks.add(stock)
            }
            if (!isChecked && selectedStocks.contains(stock)) {
                selectedStocks.remove(stock)
            }
            // Reports total rows and selected rows; for example, 5 rows with 2 selected gives
            // onSelectChange(5, 2).
            listener?.onSelectChange(data.size, selectedStocks.size)
        }

        //点击置顶
        helper.itemView?.findViewById<CheckBox>(R.id.cb_go_top)?.setOnCheckedChangeListener { _, isChecked ->
            stock ?: return@setOnCheckedChangeListener
            if (isChecked) {
                // Pinning is sent to FutureService at once, and stock.topStatus is not changed
                // here.
                FutureService.addStockTop(stock.inst)
            } else {
                FutureService.removeStockTop(stock.inst)
            }
        }

        //点击删除,需要弹窗
        helper.itemView?.findViewById<ImageView>(R.id.iv_delete)?.setOnClickListener {
            val dialog = DeleteAffirmDialog(mContext)
            dialog.show()
            dialog.setOnDialogClickListener(object : DeleteAffirmDialog.OnDialogClickListener {
                override fun onOkClick() {
                    stock ?: return
                    // The item leaves the local list and favorStocks before
                    // FutureService.removeFavorStock is called, and the rebind happens first.
                    data.remove(stock)
                    FutureService.favorStocks.remove(stock) //自选一起删除
                    selectedStocks.remove(stock)
                    notifyDataSetChanged()
                    FutureService.removeFavorStock(stock.inst)
                    listener?.onSelectChange(data.size, selectedStocks.size)
                }
            })


        }


    }

    /**
     * Because convert detaches the checkbox listeners before setting isChecked, the rebind
     * triggers no onSelectChange, so the caller must refresh any counts.
     */
    fun selectAll() {
        selectedStocks.clear()
        selectedStocks.addAll(data)
        notifyDataSetChanged()
    }

    fun cancelAll() {
        selectedStocks.clear()
        notifyDataSetChanged()
    }

    /**
     * With nothing selected the dialog is not shown.
     */
    fun delete() {
        if (selectedStocks.isEmpty()) return
        val dialog = DeleteAffirmDialog(mContext)
        dialog.show()
        dialog.setOnDialogClickListener(object : DeleteAffirmDialog.OnDialogClickListener {
            override fun onOkClick() {
                data.removeAll(selectedStocks)
                notifyDataSetChanged()
                // The inst list is built before selectedStocks is cleared, because the clear
                // further down would leave it empty.
                val deletes = mutableListOf<String>() //inst String 列表
                selectedStocks.forEach { deletes.add(it.inst) } //搞出String 列表
                FutureService.removeFavorStock(deletes)
                FutureService.favorStocks.removeAll(selectedStocks) //自选里移除
                selectedStocks.clear()
                listener?.onSelectChange(data.size, selectedStocks.size)
            }
        })

    }

    /**
     * total is the number of rows still in data, and current is the number of selected rows.
     */
    interface OnSelectChangeListener {
        fun onSelectChange(total: Int, current: Int)
    }
}
