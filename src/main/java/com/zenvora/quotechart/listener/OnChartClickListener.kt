/*
 * Click callbacks for clearing an index by location and switching orientation.
 */
package com.zenvora.quotechart.listener

interface OnChartClickListener {
    fun cleanIndex(location: String)
    fun switchScreenOrientation()
}
