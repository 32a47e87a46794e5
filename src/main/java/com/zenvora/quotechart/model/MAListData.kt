/*
 * Holds read-only entry lists for the MA5, MA10 and MA20 lines.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.Entry

data class MAListData(
    val ma5: List<Entry>,
    val ma10: List<Entry>,
    val ma20: List<Entry>,
)
