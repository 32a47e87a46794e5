/*
 * Lists trade ticks, showing each tick's time as minutes and seconds and its last price with an
 * up, down or no arrow. The price is colored by its difference from preSell, and the tick's
 * volume, remark and opIntDif follow. The adapter owns its list: setNewData replaces the contents
 * and redraws everything, and addDataToLast appends one tick. setPrecision only affects rows bound
 * afterwards.
 */
package com.zenvora.quotechart.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.quotechart.R
import com.zenvora.quotechart.model.QuoteTradeDetailBean
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.format
import com.zenvora.quotechart.utils.getColorByValue
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.toMillisecond

class TradeDetailAdapter(val context: Context) : RecyclerView.Adapter<TradeDetailAdapter.TradeDetailViewHolder>() {

    /**
     * Created on first use and never replaced; setNewData copies into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private val data by lazy {
        arrayListOf<QuoteTradeDetailBean>()
    }

    private var precision = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TradeDetailViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_trade_detail_view, parent, false)
        return TradeDetailViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TradeDetailViewHolder, position: Int) {
        val bean = data[position]
        // The mm:ss pattern drops hours, so two ticks exactly an hour apart show the same text.
        holder.tvTime.text = FormatUtil.time2Str(bean.updTm.toMillisecond(), "mm:ss")
        holder.tvPrice.text = bean.lsPri.format(precision)
        val value = bean.lsPri - bean.preSell

        // A positive difference shows the up arrow, a negative one the down arrow, and zero hides
        // it; show is called in both arrow cases because a recycled holder may still be hidden
        // from an earlier zero row.
        when {
            value > 0 -> {
                holder.ivDir.show()
                holder.ivDir.setImageResource(R.drawable.ic_quote_up)
            }
            value < 0 -> {
                holder.ivDir.show()
                holder.ivDir.setImageResource(R.drawable.ic_quote_down)
            }
            else -> holder.ivDir.gone()
        }

        holder.tvPrice.setTextColor(getColorByValue(value))
        holder.tvVol.text = "${bean.curVol}"
        // Volume and remark take their color from colorValue, not from the price difference, so
        // they can differ in color from the price.
        holder.tvVol.setTextColor(getColorByValue(bean.colorValue))
        holder.tvDir.text = bean.remark
        holder.tvDir.setTextColor(getColorByValue(bean.colorValue))
        holder.tvDiff.text = "${bean.opIntDif}"
    }

    fun setNewData(list: ArrayList<QuoteTradeDetailBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends at the end and notifies only the new row.
     */
    fun addDataToLast(quoteTradeDetailBean: QuoteTradeDetailBean) {
        data.add(quoteTradeDetailBean)
        // After the add the new row sits at size - 1: with 20 rows before the call, it becomes
        // position 20.
        notifyItemInserted(data.size - 1)
    }

    fun setPrecision(precision: Int) {
        this.precision = precision
    }

    class TradeDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)
        val ivDir = itemView.findViewById<ImageView>(R.id.iv_dir)
        val tvVol = itemView.findViewById<TextView>(R.id.tv_vol)
        val tvDir = itemView.findViewById<TextView>(R.id.tv_dir)
        val tvDiff = itemView.findViewById<TextView>(R.id.tv_diff)
    }
}
