/*
 * Holds one news item and turns the MIME-style content type of its body into a list row type.
 * getItemType delegates to contentItemType, so an adapter built on MultiItemEntity can choose a
 * layout for each item.
 */
package com.zenvora.qzx.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class NewsBean(
    val body: NewsBody?,
    val objectId: String?,
    val objectType: String?,
    val ownerId: String?,
    val priority: String?,
    val publishStatus: String?,
    val publishTime: Long?,
    val requiredPermissions: List<String>?,
    val extra: NewsExtra?,
    val tags: List<String>?,
    val type: String?,
):Serializable,MultiItemEntity{

    companion object {
        /**
         * These row types are the values contentItemType returns. An unmatched, null or missing
         * content type maps to TYPE_TEXT.
         */
        const val TYPE_ARTICAL = 0
        const val TYPE_TEXT = 1
        const val TYPE_TEXT_IMG = 2
        const val TYPE_VOICE = 3 //音频嵌入类型
        const val TYPE_VIDEO = 4 //视频嵌入类型
        const val TYPE_PDF = 5 //文件嵌入类型
    }

    override fun getItemType() = contentItemType()

    /**
     * A null body, a null contentType or an unknown string all give TYPE_TEXT. For example,
     * "video/url" gives 4 and "text/html" gives 0.
     */
    fun contentItemType(): Int {
        return body?.contentType?.let {
            when (it) {
                "text/html" -> TYPE_ARTICAL
                "text/plain" -> TYPE_TEXT
                "image/url" -> TYPE_TEXT_IMG
                "audio/url" -> TYPE_VOICE
                "video/url" -> TYPE_VIDEO
                "file/url" -> TYPE_PDF
                else -> TYPE_TEXT
            }
        } ?: TYPE_TEXT
    }

    val isTop: Boolean get() {
        // Any priority other than this exact string counts as top, including null.
        return priority != "999999999"
    }

    /**
     * The content kind the treasure-map lists switch on: the same value as contentItemType().
     */
    val type_2: Int get() = contentItemType()
}
