package com.zenvora.quotechart.model

import com.github.mikephil.charting.data.LineDataSet

//boll指标拆分出来
data class BOLLLineSetList(
    val up: LineDataSet,
    val mid: LineDataSet,
    val down: LineDataSet,
)
