/*
 * Serializable video entry whose title, descriptions, image and URL are nullable and immutable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureVideo(
    val description: String?,
    val descriptionApp: String?,
    val img: String?,
    val title: String?,
    val url: String?
) : Serializable {
}
