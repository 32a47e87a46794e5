/*
 * Comment payload; replyTo defaults to -1 and content type to plain text.
 */
package com.zenvora.qzx.model

class CommentRequestBody(
        var replyTo: Long = -1,
        var content: String?,
        var contentType: String = "text/plain") {

}
