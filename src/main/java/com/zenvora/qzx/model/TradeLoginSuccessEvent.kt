/*
 * Carries one classLogin flag; as a plain class, not a data class, two instances are equal only if
 * they are the same object.
 */
package com.zenvora.qzx.model

class TradeLoginSuccessEvent(
    val classLogin: Boolean
)
