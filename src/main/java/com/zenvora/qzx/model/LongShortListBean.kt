/*
 * Pairs two nullable integer series with their nullable axis label lists.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class LongShortListBean(
    val longLineData: ArrayList<Int>?,
    val shortLineData: ArrayList<Int>?,
    val xAxisData: ArrayList<String>?,
    val yAxisData: ArrayList<String>?
): Serializable {
    /**
     * These are declared in the body, so data-class equals, hashCode and copy ignore min and max.
     */
    var min:Int=0
    var max:Int=0
}
