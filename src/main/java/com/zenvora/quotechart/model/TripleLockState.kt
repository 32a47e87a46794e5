/*
 * Pairs a Category with a nullable state string and an expiry string. The companion lists the
 * state values none, using, open and expired.
 */
package com.zenvora.quotechart.model

import com.garviria.qxtquote.bean.Category

import java.io.Serializable

data class TripleLockState(
    val category: Category,
    /**
     *  open 已开启
     *  using 试用中
     *  expired 已过期
     *  none 未解锁
     */
    val state: String?,

    /**
     *  过期时间
     */
    val expireTime: String
) : Serializable {

    companion object {
        const val NONE = "none"
        const val USING = "using"
        const val OPEN_LOCK = "open"
        const val EXPIRED = "expired"
    }

}
