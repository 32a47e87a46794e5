package com.zenvora.qzx.model

/**
 * Every field is a nullable String, so any numeric use needs parsing first.
 */
data class HoldPositionReportBean (
    val Chg:String?,
    val PreWrVol:String?,
    val ProductID:String?,
    val UpdateTime:String?,
    val WareHouse:String?,
    val WrVol:String?
) {
    // the forms the callers read (the fields' own JVM getters carry these names)
    val wareHouse @JvmName("wareHouseOf") get() = WareHouse
    val preWrVol @JvmName("preWrVolOf") get() = PreWrVol
    val wrVol @JvmName("wrVolOf") get() = WrVol
    val chg @JvmName("chgOf") get() = Chg
}
