/*
 * Fills each comment row with the author's avatar and nickname, the text and the formatted
 * creation time. It shows a separator under every row except the one whose layout position equals
 * the list size; layoutPosition counts header rows, so with one header and three comments that is
 * the third comment.
 */
package com.zenvora.qzx.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.InfoDetailBean
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_list_comment.view.*

class MasterInfoCommentAdapter(data: List<InfoDetailBean>? = null) :
    BaseQuickAdapter<InfoDetailBean, BaseViewHolder>(R.layout.item_list_comment, data) {
    override fun convert(helper: BaseViewHolder, item: InfoDetailBean?) {
        helper.itemView.avatar.setImageUrl(item?.author?.avatar)
        helper.itemView.user_name.text = item?.author?.nickname
        helper.itemView.comment.text = item?.content
        helper.itemView.time.text = FormatUtil.timeFormat(item?.createTime ?: 0)

        if (helper.layoutPosition == data.size) {
            helper.itemView.view_separator.visibility = View.GONE
        } else {
            helper.itemView.view_separator.visibility = View.VISIBLE
        }
    }
}
