/*
 * Says which user data to refresh; with no argument the type is all.
 */
package com.zenvora.qzx.model

class RefreshUserEvent(val type: String = TYPE_ALL) {
    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_REAL_NAME = "realname"
        const val TYPE_PHONE = "phone"
    }
}
