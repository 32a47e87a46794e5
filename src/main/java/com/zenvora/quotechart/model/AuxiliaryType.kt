/*
 * Lists eleven auxiliary indicator kinds; the enum is Serializable, so values can go through Java
 * serialization.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

enum class AuxiliaryType : Serializable {
    JJD, YBF, EBF, NLBD, VOL, BOLL, MACD, KDJ, RSI, BIAS, CCI
}
