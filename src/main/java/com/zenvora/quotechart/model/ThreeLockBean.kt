/*
 * Wraps an optional ThreeLockBeanData with Long fields t and cur, both defaulting to zero.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class ThreeLockBean : Serializable {
    var t: Long = 0
    var cur: Long = 0
    var data: ThreeLockBeanData? = null
}
