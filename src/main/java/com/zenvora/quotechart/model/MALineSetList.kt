/*
 * Groups the three chart line data sets for MA5, MA10 and MA20.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.LineDataSet

data class MALineSetList(
    val ma5: LineDataSet,
    val ma10: LineDataSet,
    val ma20: LineDataSet,
)
