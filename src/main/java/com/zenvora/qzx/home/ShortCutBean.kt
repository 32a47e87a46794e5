/*
 * Holds one shortcut entry's attrs, id, image, title and url.
 */
package com.zenvora.qzx.home

data class ShortCutBean(
        val attrs: Attrs?,
        val id: Int?,
        val img: String?,
        val title: String?,
        val url: String?
)
