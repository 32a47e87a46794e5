/*
 * Holds a background colour, a shortcut list and shortcut groups, all nullable.
 */
package com.zenvora.qzx.home

data class Attrs(
    val bgColor: String?,
    val shortcuts: List<ShortCut>?,
    val groups: List<GroupShortCut>?
)
