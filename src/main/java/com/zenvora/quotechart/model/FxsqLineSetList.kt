package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.LineDataSet

//fxsq指标拆分出来
data class FxsqLineSetList(
    val l1: LineDataSet,
    val l2: LineDataSet,
    val l3: LineDataSet,
    val l4: LineDataSet,
    val l5: LineDataSet
)
