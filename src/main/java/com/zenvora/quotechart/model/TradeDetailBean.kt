/*
 * Holds one trade record under capitalised field names. It can copy part of itself into a
 * QuoteTradeDetailBean and scores its Remark as a colour sign.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class TradeDetailBean : Serializable {
    var Inst: String? = ""
    var Seq: Long = 0
    var UpdTm: Long = 0
    var TrdDy:String = ""
    var LsPri: Double = 0.0
    var CurVol: Int = 0
    var OpIntDif: Int = 0
    var Remark: String = ""

    fun toTradeDetail(): QuoteTradeDetailBean {
        // Inst, Seq and TrdDy are not copied into the new bean.
        val bean = QuoteTradeDetailBean()
        bean.curVol = CurVol
        bean.lsPri = LsPri
        bean.opIntDif = OpIntDif
        bean.remark = Remark
        bean.updTm = UpdTm
        return bean
    }

    /**
     * Returns 1 for 多开 or 空平 and -1 for 空开 or 多平. Any other remark, the empty default included,
     * gives 0.
     */
    fun getColorValue(): Int {
        if (Remark == "多开" || Remark == "空平") {
            return 1
        } else if (Remark == "空开" || Remark == "多平") {
            return -1
        }
        return 0
    }
}
