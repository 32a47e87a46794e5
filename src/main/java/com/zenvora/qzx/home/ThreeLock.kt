package com.zenvora.qzx.home

/**
 * Description:三元锁
 */
data class ThreeLock(
    val attrs: ThreeLockAttrs?,
    val id: Int?,
    val img: String?,
    val title: String?,
    val url: String?
)
