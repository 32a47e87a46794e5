/*
 * Serializable payload describing an indicator change for a strategy: type, period and a list of
 * IndicatorBean entries, where only isUpdate has a public setter.
 */
package com.zenvora.qzx.model

import com.zenvora.quotechart.model.IndicatorBean
import java.io.Serializable

/**
 * 指标变更数据
 */
class IndicatorData: Serializable{
    var strategyId: String? = null
        private set
    var type: String? = null
        private set
    val period = ""
    var data: ArrayList<IndicatorBean>? = null
        private set
    var isUpdate = false
    override fun toString(): String {
        return "strategyId: $strategyId, period: $period"
    }
}
