/*
 * Wraps a single strategy instance id in a data class compared by value.
 */
package com.zenvora.qzx.model

data class UserStrategyData(val instanceId: String)
