/*
 * Nullable name plus nullable winRatio and plExpected1Y doubles; only products is required.
 */
package com.zenvora.qzx.model

data class TreasureStrategy(val name:String?,val winRatio:Double?,val plExpected1Y:Double?,val products:String)
