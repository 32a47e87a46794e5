/*
 * Data holder pairing an optional group name with its ShortCut list.
 */
package com.zenvora.qzx.home

data class GroupShortCut(
        val name: String?,
        val shortcuts: List<ShortCut>?
)
