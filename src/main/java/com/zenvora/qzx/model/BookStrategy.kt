/*
 * Pairs an account with a strategy id; both may be null.
 */
package com.zenvora.qzx.model

data class BookStrategy(
        val account: String?,
        val strategyId: String?)
