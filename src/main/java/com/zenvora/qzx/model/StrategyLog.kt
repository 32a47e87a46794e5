/*
 * Serializable, mutable log entry for a strategy instance, with a counter and optional detail
 * entries.
 */
package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

class StrategyLog : Serializable {

    var content: String? = null
    var createTime: Long? = null
    var instanceId: String? = null
    var count: Int = 0
    var strategyName: String? = null
    var level: String? = null
    var logDetail: ArrayList<StrategyLogDetail>? = null

    /**
     * Raises count by one from its initial zero.
     */
    fun addCount() {
        count++;
    }
}
