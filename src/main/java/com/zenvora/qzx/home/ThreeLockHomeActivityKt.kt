/*
 * Type values that ThreeLockHomeActivity matches to pick its page and event labels.
 */
@file:JvmName("ThreeLockHomeActivityKt")

package com.zenvora.qzx.home

const val TRIPLE_HOME = "home"
const val TRIPLE_MORE_EMPTY = "more-empty"
const val TRIPLE_STRONG_WEAK = "strong-weak"
const val TRIPLE_BUY_SELL = "buy-sell"
