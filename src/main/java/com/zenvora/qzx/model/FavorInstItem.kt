/*
 * Serializable favourite entry holding an optional Inst, priority, top status and timestamps.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FavorInstItem(
    var priority: Int,
    var topStatus: Int,
    var createTime: String? = null,
    var updateTime: String? = null,
    var stock: Inst? = null
) :
    Serializable
