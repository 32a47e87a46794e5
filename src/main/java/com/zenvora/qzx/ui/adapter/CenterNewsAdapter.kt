/*
 * Fills each news row from an NTSBean with its title, its brief and its publishTime formatted by
 * FormatUtil.timeFormat.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.NTSBean
import com.zenvora.qzx.util.FormatUtil

/**
 *  @description 咨询中心适配器
 */

class CenterNewsAdapter : BaseQuickAdapter<NTSBean,BaseViewHolder>(R.layout.item_news){
    /**
     * item is non-null here, so the setText chain runs with no null guard.
     */
    override fun convert(helper: BaseViewHolder, item: NTSBean) {
        helper
                 .setText(R.id.tv_title_item_stock,item.title)
                 .setText(R.id.tv_brief_item_news,item.brief)
                  .setText(R.id.tv_time_item_news,FormatUtil.timeFormat(item.publishTime))
    }

}
