/*
 * Holds one shortcut's icon, name, url and isTop flag.
 */
package com.zenvora.qzx.home

data class ShortCut(

    val icon: String?,

    val name: String?,

    val url: String?,
    val isTop: Boolean
)
