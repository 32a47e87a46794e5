/*
 * Serializable data class of nullable balance, equity and profit values.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class Fund(
    val balance: Double?,
    val equity: Double?,
    val profit: Double?
) : Serializable {
    /**
     * Equality and hashing use profit alone, so Funds that differ only in balance or equity
     * compare equal, and two null profits match and hash to 0.
     */
    override fun equals(other: Any?): Boolean {
        val other = other as? Fund ?: return false
        return profit == other.profit
    }

    override fun hashCode(): Int = profit?.hashCode() ?: 0
}
