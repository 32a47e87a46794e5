/*
 * Binds Category rows to an expandable quote list item. Trade buttons appear only when the current
 * user's attrs.enableTrading is true. A row whose instNm is missing is drawn as overdue with a
 * delete button; any other row shows its formatted last price and a rise/fall badge, and its
 * background flashes against the last price remembered for that instNm in cacheMap.
 * setExpandPosition picks the single expanded row and mainTab controls the main-contract icon, so
 * both must be set before the list is refreshed. Clicks on five child views go to the host's
 * child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.service.FutureService
import com.zenvora.qzx.ui.view.ExpandableLayout
import com.zenvora.qzx.util.QuoteUtils

/**
 * Adapter position whose ExpandableLayout is opened; the default -1 selects no row.
 */
class InstQuoteAdapter(var expandPosition: Int = -1) :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_expand_quote_inst) {

    private var mIsMainTab = false

    /**
     * Lazy so mContext is only read on first use, while rows are being bound.
     */
    private val itemBg: Int by lazy {
        ContextCompat.getColor(mContext, R.color.app_bg_black)
    }

    /**
     * Last lsPri shown for each instNm, read and then overwritten on every bind, so the flash
     * colour reflects the change since the previous bind of that instrument.
     */
    var cacheMap = HashMap<String, Double>()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Category) {
        // Re-checked on each bind, so a change to the user's trading flag appears on the next
        // refresh.
        if (User.getCurrentUser()?.attrs?.enableTrading == true) {
            helper.itemView.findViewById<View>(R.id.view_cut_off).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_transaction_order).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<View>(R.id.view_cut_off).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_transaction_order).visibility = View.GONE
        }
        val quote = item.quote
        val itemView = helper.itemView
        helper
            .addOnClickListener(R.id.tv_transaction_order)
            .addOnClickListener(R.id.tv_transaction)
            .addOnClickListener(R.id.tv_details)
            .addOnClickListener(R.id.tv_select_inst)
            .addOnClickListener(R.id.tv_delete)
        // A null or empty instNm marks the row as overdue: the overlay, tip and delete button
        // cover the quote, and both prices read "--".
        if (item.instNm.isNullOrEmpty()) {
            itemView.findViewById<View>(R.id.view_black).show()
            itemView.findViewById<TextView>(R.id.tv_overdue_tip).show()
            itemView.findViewById<TextView>(R.id.tv_delete).show()
            itemView.findViewById<TextView>(R.id.tv_new_price).text = "--"
            itemView.findViewById<TextView>(R.id.tv_updown).text = "--"
        } else {
            itemView.findViewById<View>(R.id.view_black).gone()
            itemView.findViewById<TextView>(R.id.tv_overdue_tip).gone()
            itemView.findViewById<TextView>(R.id.tv_delete).gone()
            itemView.findViewById<TextView>(R.id.tv_category).text = item.instNm
            // Reset before any flash colour is applied, so a recycled view does not keep another
            // row's red or green background.
            setInitBg(itemView.findViewById(R.id.quote_item))
            // A quote lacking either sp or bp entries counts as having no price and gets a gray
            // "--" badge.
            if (quote == null || quote!!.sp == null || quote!!.bp == null || quote!!.sp.size == 0 || quote!!.bp.size == 0) {
                itemView.findViewById<TextView>(R.id.tv_new_price).text = "--"
                itemView.findViewById<TextView>(R.id.tv_updown).text = "--"
                itemView.findViewById<TextView>(R.id.tv_updown).setBackgroundResource(R.drawable.shape_master_gray_oval_2)
            } else {
                itemView.findViewById<TextView>(R.id.tv_new_price).text = "${QuoteUtils.format(quote!!.lsPri, item!!.decimalNum)}"
                itemView.findViewById<ImageView>(R.id.iv_main).showElseGone {
                    !mIsMainTab && item.isMain == 1
                }
                val riseFallPercent = QuoteUtils.getRiseFallPercent(item)
                // Positive values get an explicit plus and red, zero is fixed as "0.00%" in gray,
                // and negatives carry their own minus sign in green.
                if (riseFallPercent > 0) {
                    itemView.findViewById<TextView>(R.id.tv_updown).text = "+${riseFallPercent}%"
                    itemView.findViewById<TextView>(R.id.tv_updown).setBackgroundResource(R.drawable.shape_master_red_oval_2)
                } else if (riseFallPercent == 0.0) {
                    itemView.findViewById<TextView>(R.id.tv_updown).text = "0.00%"
                    itemView.findViewById<TextView>(R.id.tv_updown).setBackgroundResource(R.drawable.shape_master_gray_oval_2)
                } else if (riseFallPercent < 0) {
                    itemView.findViewById<TextView>(R.id.tv_updown).text = "${riseFallPercent}%"
                    itemView.findViewById<TextView>(R.id.tv_updown).setBackgroundResource(R.drawable.shape_master_green_oval_2)
                }
                // A missing key reads as 0.0, which also means no flash; e.g. old 10.5 and new
                // 10.7 gives red, new 10.3 gives green, and a first bind only stores the price.
                val oldPrice = cacheMap[item.instNm] ?: 0.0
                if (oldPrice != 0.0) {
                    if (quote!!.lsPri - oldPrice > 0)
                        setRedBg(itemView.findViewById(R.id.quote_item))
                    else if (oldPrice - quote!!.lsPri > 0)
                        setGreenBg(itemView.findViewById(R.id.quote_item))
                    else if (oldPrice - quote!!.lsPri == 0.0)
                        setInitBg(itemView.findViewById(R.id.quote_item))
                }
                cacheMap[item.instNm] = quote!!.lsPri
                //内容区域展开
            }
            // Only the row at expandPosition is opened; every other bound row is collapsed, so one
            // expanded row at a time.
            if (expandPosition == helper.adapterPosition)
                itemView.findViewById<ExpandableLayout>(R.id.el).show()
            else
                itemView.findViewById<ExpandableLayout>(R.id.el).hide()
            if (FutureService.isFavorStock(item.inst)) {
                itemView.findViewById<TextView>(R.id.tv_select_inst).text = "已自选"
                itemView.findViewById<TextView>(R.id.tv_select_inst).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_minus_inst_black,
                    0,
                    0,
                    0
                )
            } else {
                itemView.findViewById<TextView>(R.id.tv_select_inst).text = "加入自选"
                itemView.findViewById<TextView>(R.id.tv_select_inst).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_add_inst,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * Renamed on the JVM because the var expandPosition already generates a setExpandPosition(int)
     * setter with the same signature.
     */
    @JvmName("setExpandPositionOf")
    fun setExpandPosition(position: Int) {
        expandPosition = position
    }

    /**
     * With true, the main icon stays hidden on every row, since it shows only when mIsMainTab is
     * false and isMain is 1.
     */
    fun mainTab(isMain: Boolean) {
        mIsMainTab = isMain
    }

    private fun setInitBg(view: View) {
        view.setBackgroundColor(itemBg)
    }

    private fun setRedBg(view: View) {
        view.setBackgroundResource(R.drawable.bg_quote_red)
    }

    private fun setGreenBg(view: View) {
        view.setBackgroundResource(R.drawable.bg_quote_green)
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the Category held in it.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
