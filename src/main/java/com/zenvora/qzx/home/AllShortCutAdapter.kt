/*
 * Shows each shortcut group as a row, with the group's name above a nested five-column grid of its
 * shortcuts.
 */
package com.zenvora.qzx.home

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R

class AllShortCutAdapter : BaseQuickAdapter<GroupShortCut, BaseViewHolder>(R.layout.item_view_all_short) {
  override fun convert(helper: BaseViewHolder, item: GroupShortCut?) {
    val view = helper.itemView
    if (null != item) {
      view.findViewById<TextView>(R.id.tv_name).text = item.name
      // Every bind sets a new ShortCutAdapter and layout manager, so a recycled row shows only the
      // current group's shortcuts.
      val adapter = ShortCutAdapter()
      val data = item.shortcuts
      val recycler = view.findViewById<RecyclerView>(R.id.rcv_view_short_cut)
      recycler.layoutManager = GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false)
      recycler.adapter = adapter
      adapter.setNewData(data)
    }
  }
}
