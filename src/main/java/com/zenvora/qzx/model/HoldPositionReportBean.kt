/*
 * Holds one report row; every field, even UpdateTime, is a nullable String.
 */
package com.zenvora.qzx.model

data class HoldPositionReportBean (
    val Chg:String?,
    val PreWrVol:String?,
    val ProductID:String?,
    val UpdateTime:String?,
    val WareHouse:String?,
    val WrVol:String?
)
