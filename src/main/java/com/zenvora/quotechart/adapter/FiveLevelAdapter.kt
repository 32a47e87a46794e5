/*
 * Shows one row per FiveLevelBean, labelling it as a sell or buy level and showing its price and
 * volume, with the price colored by its difference from preSell. setNewData swaps in a list and
 * redraws every row, while setPrecision only changes how later binds format prices.
 */
package com.zenvora.quotechart.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.FiveLevelBean
import com.zenvora.quotechart.utils.format
import com.zenvora.quotechart.utils.getColorByValue

class FiveLevelAdapter(val context: Context) : RecyclerView.Adapter<FiveLevelAdapter.FiveLevelViewHolder>() {

    /**
     * Null until setNewData runs, which leaves the list empty; the caller's list is kept by
     * reference, not copied.
     */
    private var data: ArrayList<FiveLevelBean>? = null

    private var precision = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FiveLevelViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_five_level_view, parent, false)
        return FiveLevelViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: FiveLevelViewHolder, position: Int) {
        data?.let {
            val bean = it[position]
            // Sell labels count down from itemCount and buy labels count up from one: with 10
            // rows, a sell row at position 0 reads 卖10 and a buy row at position 0 reads 买1.
            holder.tv_level.text = if (bean.isSell) "卖${itemCount - position}" else "买${(position + 1)}"
            holder.tv_price.text = bean.price.format(precision)
            val value = bean.price - bean.preSell
            holder.tv_price.setTextColor(getColorByValue(value))
            holder.tv_vol.text = "${bean.vol}"
        }
    }

    fun setNewData(data: ArrayList<FiveLevelBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so rows already on screen keep their old decimals until they are bound
     * again.
     */
    fun setPrecision(precision: Int) {
        this.precision = precision
    }

    class FiveLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_level = itemView.findViewById<TextView>(R.id.tv_level)
        val tv_price = itemView.findViewById<TextView>(R.id.tv_price)
        val tv_vol = itemView.findViewById<TextView>(R.id.tv_vol)
    }

}
