/*
 * Groups the nullable sections of a treasure-map configuration into one serializable value.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureMapConfig(
    val specials: List<SpecialCategory>?,
    val intro: TreasureIntro?,
    val modules: List<TreasureModule>?,
    val categories: List<TreasureProducts>?,
    val video: TreasureVideo?,
) : Serializable
