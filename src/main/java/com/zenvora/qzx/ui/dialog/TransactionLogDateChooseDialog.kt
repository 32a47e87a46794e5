/*
 * A bottom list of date strings with one row highlighted. setData fills the adapter. Tapping a row
 * stores its position, rebinds the list, closes the dialog and hands the position to the listener.
 * The first highlight comes from the constructor argument, which defaults to 0.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import kotlinx.android.synthetic.main.dialog_transaction_log_date_choose.*
import kotlinx.android.synthetic.main.item_date.view.*

class TransactionLogDateChooseDialog(context: Context,selectedPosition:Int = 0):BaseDialog(context){
    private var listener:OnDateSelectedListener? = null
    // An index into the adapter's data, matched against each row's adapterPosition in convert. A
    // value outside the list highlights no row.
    var selectedPosition = selectedPosition
    val adapter = object:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_date){
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.tv_date.text = item
            // The selected row gets red text with both dividers shown. Every other row is reset to
            // black with the dividers gone, because bound views are reused.
            if(this@TransactionLogDateChooseDialog.selectedPosition == helper.adapterPosition){
                helper.itemView.tv_date.setTextColor(ContextCompat.getColor(context,R.color.master_red))
                helper.itemView.line_above.show()
                helper.itemView.line_below.show()
                helper.itemView.isSelected = false
            }else{
                helper.itemView.line_above.gone()
                helper.itemView.line_below.gone()
                helper.itemView.tv_date.setTextColor(ContextCompat.getColor(context,R.color.master_black))
            }
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rv_date.adapter = adapter
        rv_date.layoutManager = LinearLayoutManager(getContext())
        // Storing the position and calling notifyDataSetChanged moves the highlight. The listener
        // receives only the index, so the caller maps it back to its own list.
        adapter.setOnItemClickListener { adapter, view, position ->
            this@TransactionLogDateChooseDialog.selectedPosition = position
            adapter.notifyDataSetChanged()
            dismiss()
            // The listener is optional; without one, a tap only moves the highlight and closes the
            // dialog.
            listener?.dateSelected(position)
        }
    }
    // Only width and gravity are changed here; the window keeps its existing height.
    override fun setWindowParams() {
        window?.apply {
            val wmLp = attributes
            // The list spans the full width at the bottom.
            wmLp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wmLp.gravity = Gravity.BOTTOM
            attributes = wmLp
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_transaction_log_date_choose


    fun setData(times: ArrayList<String>) {
        // This replaces the rows but leaves selectedPosition as it is, so the stored index then
        // applies to the new list.
        adapter.setNewData(times)
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }
    // Receives the index of the tapped row.
    interface OnDateSelectedListener{
        fun dateSelected(position: Int)
    }
}
