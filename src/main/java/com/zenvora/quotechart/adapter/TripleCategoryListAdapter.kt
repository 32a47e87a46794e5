/*
 * Lays out TripleLockState items as fixed-width grid cells, each showing the category's instNm
 * and, for the states using and expired, a badge with its expireTime. isLandscape picks three or
 * five columns and computes the cell width from the screen width. onBindViewHolder then applies
 * that width and the margins to each cell's GridLayoutManager params. A click on a cell passes its
 * item to the listener set through setOnItemClickListener.
 */
package com.zenvora.quotechart.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.TripleLockState
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show

class TripleCategoryListAdapter(val context: Context) :
    RecyclerView.Adapter<TripleCategoryListAdapter.TripleCategoryViewHolder>() {

    private var data: ArrayList<TripleLockState>? = null

    /**
     * Stays 0 until isLandscape runs, so cells bound before that get a width of zero.
     */
    private var itemWidth = 0

    /**
     * Starts as a no-op, so clicks before a listener is set do nothing.
     */
    private var listener: (TripleLockState) -> Unit = {}

    private var columnCount = 3

    private val margin by lazy {
        ConvertUtils.dp2px(10f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripleCategoryViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_triple_lock_state_view, parent, false)
        return TripleCategoryViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: TripleCategoryViewHolder, position: Int) {
        data?.let { list ->
            val layoutParams = holder.rl_content.layoutParams as GridLayoutManager.LayoutParams
            layoutParams.width = itemWidth
            // The first row gets no top margin, and the last column gets no right margin.
            val top = if (position < columnCount) 0 else margin
            // With 3 columns, position 5 gives 5 % 3 = 2, the last column, so it gets no right
            // margin; position 4 gives 1 and keeps it.
            val right = if (position % columnCount == columnCount - 1) 0 else margin
            layoutParams.setMargins(0, top, right, 0)
            holder.rl_content.layoutParams = layoutParams
            val item = list[position]
            holder.tv_instName.text = item.category?.instNm
            // Using gets a green badge, expired a gray one, and every other state hides the badge,
            // since a recycled cell may still show one.
            when (item.state) {
                "using", "expired" -> {
                    holder.tv_try.show()
                    holder.tv_try.text = item.expireTime
                    holder.tv_try.setBackgroundResource(if (item.state == "using") R.drawable.shape_green_oval_2 else R.drawable.shape_gray3_oval_2)
                }
                else -> {
                    holder.tv_try.gone()
                }
            }
            // The lambda reads the listener field at click time, so a listener set later also
            // reaches rows already bound.
            holder.itemView.setOnClickListener {
                listener(item)
            }
        }

    }

    fun setOnItemClickListener(listener: (TripleLockState) -> Unit) {
        this.listener = listener
    }

    fun setNewData(data: ArrayList<TripleLockState>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Neither change notifies the adapter. If 12 dp is 36 px and the margin is 30 px on a 1080 px
     * screen, portrait gives (1080 - 72 - 2 * 30) / 3 = 316 px per cell, with integer division
     * dropping any remainder.
     */
    fun isLandscape(landscape: Boolean) {
        columnCount = if (landscape) 5 else 3
        itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(12f) * 2 - (columnCount - 1) * margin) / columnCount
    }

    class TripleCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl_content = itemView.findViewById<RelativeLayout>(R.id.rl_content)
        val tv_instName = itemView.findViewById<TextView>(R.id.tv_inst_name)
        val tv_try = itemView.findViewById<TextView>(R.id.tv_try)
    }
}
