/*
 * Mutable chat entry; times default to 0 and objects to null.
 */
package com.zenvora.qzx.model

class ChatInfo {
    var id: Int = 0
    var createTime: Long = 0
    var author: Author? = null
    var contentType: String? = null
    var publishTime: Long = 0
    var content: String? = null
}
