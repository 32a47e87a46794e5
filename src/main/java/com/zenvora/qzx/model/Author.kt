/*
 * Mutable holder of five nullable string fields, each starting as null.
 */
package com.zenvora.qzx.model

class Author {
    var id: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var type: String? = null
    var status: String? = null
}
