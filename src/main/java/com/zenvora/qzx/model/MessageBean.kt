/*
 * Serializable message whose getItemType maps its own type, then its data's type, to one of six
 * view-type constants for a multi-item list adapter.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class MessageBean(
    val type: String?,
    val title: String?,
    val contentType: String?,
    val content: String?,
    val createTime: Long?,
    val data: MessageData?
) :
    MultiItemEntity, Serializable {
    companion object {
        const val TEXT = 1
        const val TEXT_WITH_LINK = 2
        const val BRIEF = 3
        const val ARTICAL = 4
        const val TRADE = 5
        const val RUN_REPORT = 6
    }

    /**
     * The outer type wins, so a RUNNING-REPORT message whose data.type is URL still yields
     * RUN_REPORT, 6.
     */
    override fun getItemType(): Int {
        when (type) {
            "RUNNING-REPORT" -> return RUN_REPORT
            "JIAOYIXIAOXI" -> return TRADE
        }
        // Null data or a null data type returns TEXT at once, and unlisted values fall through to
        // TEXT below.
        when (data?.type ?: return TEXT) {
            "text/plain" -> return TEXT
            "URL" -> return TEXT_WITH_LINK
            "BRIEF" -> return BRIEF
            "ARTICLE" -> return ARTICAL
            "iTrade" -> return TRADE
        }
        return TEXT

    }
}
