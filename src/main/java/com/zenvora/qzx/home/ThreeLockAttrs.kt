/*
 * Groups a ThreeLock's link, modules, title and videos.
 */
package com.zenvora.qzx.home

data class ThreeLockAttrs(
    val link: Link?,
    val modules: ArrayList<ThreeLockModule>?,
    val title: String?,
    val videos: List<ThreeLockVideo>?
)
