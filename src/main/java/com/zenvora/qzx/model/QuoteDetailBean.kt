/*
 * Stores one quote trade row in capitalised fields and exposes most of them through lower-case
 * properties. colorValue turns Remark into a sign, and toTradeDetail copies the row into a
 * QuoteTradeDetailBean.
 */
package com.zenvora.qzx.model

import com.zenvora.quotechart.model.QuoteTradeDetailBean
import java.io.Serializable

class QuoteDetailBean:Serializable{
    var CurVol=0          // 当前量
    val Inst=""            // 合约
    var LsPri=0.0            // 最新价
    var OpIntDif=0        // 持仓量增减
    private var Seq:Long=0         // 序号
    var Remark=""         // 备注：多开、空开、多平、空平
    var UpdTm:Long=0         // 更新时间
    val TrdDy=""         // 行情日期

    var curVol: Int
        @JvmName("curVolOf") get() = CurVol
        @JvmName("curVolTo") set(value) {
            CurVol = value
        }
    var lsPri: Double
        @JvmName("lsPriOf") get() = LsPri
        @JvmName("lsPriTo") set(value) {
            LsPri = value
        }
    var opIntDif: Int
        @JvmName("opIntDifOf") get() = OpIntDif
        @JvmName("opIntDifTo") set(value) {
            OpIntDif = value
        }
    var remark: String
        @JvmName("remarkOf") get() = Remark
        @JvmName("remarkTo") set(value) {
            Remark = value
        }
    var updTm: Long
        @JvmName("updTmOf") get() = UpdTm
        @JvmName("updTmTo") set(value) {
            UpdTm = value
        }

    val seq: Long get() {
        return Seq;
    }
    /**
     * Returns 1 for 多开 or 空平 and -1 for 空开 or 多平. Any other Remark gives 0, an empty one included.
     */
    val colorValue: Int get() {
        var colorValue=0;
        when(Remark)
        {
            "多开","空平"-> colorValue=1;
            "空开","多平"-> colorValue=-1;
        }
        return colorValue;
    }

    /**
     * Only CurVol, LsPri, OpIntDif, Remark and UpdTm are copied. Inst, Seq and TrdDy are left out.
     */
    fun toTradeDetail():QuoteTradeDetailBean{
        var tradeDetail: QuoteTradeDetailBean = QuoteTradeDetailBean();
        tradeDetail.curVol=CurVol;
        tradeDetail.lsPri=LsPri;
        tradeDetail.opIntDif=OpIntDif;
        tradeDetail.remark=Remark;
        tradeDetail.updTm=UpdTm;

        return tradeDetail;
    }

}
