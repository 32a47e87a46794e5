/*
 * Serializable strategy model whose equals and hashCode use only status and openingVisible, so
 * strategies with different ids compare equal when both match; indicator and signal data are set
 * after construction.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class Strategy(
        val id: String,
        val name: String?,
        val status: String?,
        val contractCode: String?,
        val scriptVersion: String?,
        val type: String?,
        val variablesVersion: String?,
        val openingVisible: Boolean
) : Serializable {

    var indicatorData: IndicatorData? = null

    var signalData: StrategySignalData? = null

    //策略是否启动
    fun strategyIsRun() = status == "RUNNING"

    //比较条件变化
    override fun equals(other: Any?): Boolean {
        if (other !is Strategy) return false
        return status == other.status && openingVisible == other.openingVisible
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, so equal strategies hash alike; for
        // example, a null status with openingVisible true gives 31 * 0 + 1 = 1.
        var result = status?.hashCode() ?: 0
        result = 31 * result + (if (openingVisible) 1 else 0)
        return result
    }


}
