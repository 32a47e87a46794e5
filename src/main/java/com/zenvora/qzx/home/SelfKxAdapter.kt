/*
 * Binds news items to rows that show a tag, a time and text, and opens the article when a row is
 * tapped. convert fills the row from the item's body and sets a click listener. switchToDetail
 * records the item as read in NewsDao and on the body, refreshes that row, then routes to the
 * webview screen with the article URL, the id and sharing turned on.
 */
package com.zenvora.qzx.home

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.db.NewsDao
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.NewsBody
import com.zenvora.qzx.util.FormatUtil
import com.zenvora.qzx.util.isDebugMode

class SelfKxAdapter : BaseQuickAdapter<NewsBean, BaseViewHolder>(R.layout.item_view_self_kx) {
    override fun convert(helper: BaseViewHolder, item: NewsBean?) {
        val body = item?.body
        helper.itemView.apply {
            if (body != null) {
                body.attrs?.apply {
                    columnGroup?.let {
                        if (it.isNotEmpty())
                            // Only the first column-group entry is shown as the tag.
                            findViewById<TextView>(R.id.tv_tag).text = it[0]
                    }
                }
                findViewById<TextView>(R.id.tv_time).text =
                        FormatUtil.time2Str(body.publishTime ?: 0, "HH:mm")
                findViewById<TextView>(R.id.tv_content).text = if (body.title.isNullOrEmpty())
                    body.content
                else
                    "【${body.title}】${body.content}"
            }
        }
        helper.itemView.setOnClickListener {
            switchToDetail(body, helper.adapterPosition)
        }
    }

    private fun switchToDetail(body: NewsBody?, position: Int) {
        // With no body id, nothing is recorded and no navigation happens.
        val id = body?.id ?: return
        NewsDao.add(id, body?.publishTime)
        body?.hasRead = true
        notifyItemChanged(position)
        var url = "http://www.articles.example/h5/article.html?id=$id"
        if (isDebugMode()) url += "&dev=1"
        ARouter.getInstance().build("/app/webview").withString("url", url)
                .withString("id", id)
                .withBoolean("showShare", true)
                .navigation()
    }
}
