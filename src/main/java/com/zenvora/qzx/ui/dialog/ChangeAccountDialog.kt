/*
 * Lets the user pick one fund unit from a list and reports the chosen row index through
 * OnSelectAccountListener when OK is pressed. The caller fills mannueUnits, and optionally
 * selectedPos, before the dialog is first shown, because onCreate reads both once to fill and
 * highlight the list.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.allen.library.SuperButton
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.ui.adapter.AccountChangeAdapter

class ChangeAccountDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_account_change
    }
    var selectedPos = 0
    var mannueUnits: ArrayList<FundUnit> = arrayListOf()

    var adapter: AccountChangeAdapter? = null

    var listener: OnSelectAccountListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RecyclerView>(R.id.rv_account).layoutManager = LinearLayoutManager(context)
        adapter = AccountChangeAdapter()
        findViewById<RecyclerView>(R.id.rv_account).adapter = adapter
        adapter?.setNewData(mannueUnits)
        // Tapping a row only moves the highlight; for example, tapping the third row sets
        // selectedPos to 2, which OK later passes on.
        adapter?.setOnItemClickListener { adapter, view, i ->
            selectedPos = i
            this.adapter?.selectedPosition = selectedPos
            this.adapter?.notifyDataSetChanged()
        }
        adapter?.selectedPosition = selectedPos
        adapter?.notifyDataSetChanged()

        findViewById<SuperButton>(R.id.btn_ok).setOnClickListener {
            // Passes the index, not the FundUnit, so the caller resolves it against its own list;
            // with no listener the dialog just closes.
            listener?.selectAccount(selectedPos)
            dismiss()
        }


    }

    fun setOnSelectAccountListener(listener: OnSelectAccountListener) {
        this.listener = listener
    }


    interface OnSelectAccountListener {
        fun selectAccount(pos: Int)
    }
}
