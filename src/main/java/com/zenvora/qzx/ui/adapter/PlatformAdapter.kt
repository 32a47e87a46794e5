/*
 * Shows a plain list of platform names by writing each string item into the row's name text view,
 * with no click handling or styling.
 */
package com.zenvora.qzx.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R

class PlatformAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_platform) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.itemView.findViewById<TextView>(R.id.tv_platform_name).text = item
    }
}
