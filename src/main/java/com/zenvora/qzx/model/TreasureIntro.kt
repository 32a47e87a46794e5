/*
 * Serializable intro with two description variants, a nullable title and tags.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureIntro(

    val description: String?,
    val descriptionApp: String?,

    val tags: List<String>?,
    val title: String?
): Serializable
