/*
 * Holds up, mid and down chart Entry lists; unlike BollData, not Serializable.
 */
package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.Entry

data class BollListData(
    val up: List<Entry>,
    val mid: List<Entry>,
    val down: List<Entry>,
)
