/*
 * Shows one strategy activity entry: the author's nickname, avatar, formatted timestamp and a
 * one-line description chosen from the entry's type.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.StrategyDynamicBean
import com.zenvora.qzx.util.FormatUtil
import kotlinx.android.synthetic.main.item_dynamic_news.view.*

class StrategyDynamicNewsAdapter : BaseQuickAdapter<StrategyDynamicBean, BaseViewHolder>(R.layout.item_dynamic_news) {
    override fun convert(helper: BaseViewHolder, item: StrategyDynamicBean) {
        helper.itemView.run {
            tv_name.text = item.nickname
            civ_head.setImageUrl(item.avatar)
            tv_time.text = FormatUtil.timeFormat(item.timestamp)
            // Each media type maps to a fixed caption, and only SUBSCRIBE shows the item's own
            // content. Any other type, including null, sets empty text so a recycled row cannot
            // keep the previous caption. Matching is exact and case-sensitive, so "video" falls to
            // the else branch.
            when (item.type) {
                "VERBOSE" -> {
                    tv_dynamic.text = "发布了文章消息"
                }
                "BRIEF" -> {
                    tv_dynamic.text = "发布了文字消息"
                }
                "IMAGE" -> {
                    tv_dynamic.text = "发布了图片消息"
                }
                "VOICE" -> {
                    tv_dynamic.text = "发布了语音消息"
                }
                "VIDEO" -> {
                    tv_dynamic.text = "发布了视频消息"
                }
                "CARD" -> {
                    tv_dynamic.text = "发布了交易策略"
                }
                "SUBSCRIBE" -> {
                    tv_dynamic.text = item.content
                }
                else -> {
                    tv_dynamic.text = ""
                }
            }
        }
    }
}
