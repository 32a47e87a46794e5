/*
 * Mutable reply fields, all nullable except replyTo, which starts at 0.
 */
package com.zenvora.qzx.model

class ReplyBody {
    var content: String? = null
    var contentType: String? = null
    var createTime: Long? = null
    var id: Long? = null
    var replyTo: Int = 0
}
