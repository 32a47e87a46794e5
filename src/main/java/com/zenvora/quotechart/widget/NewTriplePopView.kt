/*
 * Shows a full-width popup holding a TripleCategoryListView filled with the given map and
 * landscape flag. Picking an item passes it to the registered callback and then closes the popup.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.TripleLockState

class NewTriplePopView(val context: Context, private val tripleLockDatas: HashMap<String, ArrayList<TripleLockState>>?, isLandscape: Boolean) :
    PopupWindow(context) {

    /**
     * Starts as a no-op, so a pick made before addOnItemClickListener only closes the popup.
     */
    private var onItemClickListener: (TripleLockState) -> Unit = {}

    init {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.pop_new_triple, null)
        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable())
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        val tripleListView = contentView.findViewById<TripleCategoryListView>(R.id.triple_list_view)
        tripleListView.setDatas(tripleLockDatas, isLandscape) //横屏模式
        tripleListView.addOnItemClickListener {
            onItemClickListener(it)
            dismiss()
        }
    }

    /**
     * Holds one callback, so a later call replaces the earlier one.
     */
    fun addOnItemClickListener(itemClickListener: (TripleLockState) -> Unit) {
        onItemClickListener = itemClickListener
    }
}
