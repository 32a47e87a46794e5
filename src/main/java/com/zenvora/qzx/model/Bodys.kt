/*
 * Immutable data class of one record's instrument, price, volume and time fields; every field may
 * be null.
 */
package com.zenvora.qzx.model

data class Bodys(
        val amount: String?,
        val direction: String?,
        val exchangeId: String?,
        val id: String?,
        val instrumentId: String?,
        val occurTime: Long?,
        val offsetFlag: String?,
        val operationType: String?,
        val price: String?,
        val volume: Int?)
