/*
 * Holds one ranking row; the lowercase getters expose the same uppercase fields under renamed JVM
 * methods.
 */
package com.zenvora.qzx.model

/**成交、持买单、持卖单
 */
data class QuoteRankBean(
    val Chg: String?,
    val Inst: String?,
    val PartyShortName: String?,
    val Vol: String?
) {
    val partyShortName @JvmName("partyShortNameOf") get() = PartyShortName
    val vol @JvmName("volOf") get() = Vol
    val chg @JvmName("chgOf") get() = Chg
}
