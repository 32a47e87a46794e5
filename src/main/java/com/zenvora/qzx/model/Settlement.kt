/*
 * Serializable, mutable settlement record whose fields are all non-null; createTime and date are
 * Long values.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Settlement(
        var id: Int,
        var createTime: Long,
        var content: String,
        var date: Long,
        var confirmed: Boolean,
        var summary: String) : Serializable
