/*
 * Mutable holder of isSell, price, preSell and vol, compared by reference.
 */
package com.zenvora.quotechart.model

class FiveLevelBean(var isSell: Boolean, var price: Double, var preSell: Double, var vol: Int)
