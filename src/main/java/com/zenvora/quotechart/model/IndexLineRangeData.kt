package com.zenvora.quotechart.model

import com.zenvora.quotechart.interfaces.ILineRange
import java.io.Serializable

/**
 * One series of an indicator from the index server, as parsed from its JSON: where it is drawn
 * (location "main" or "sub", "sub1", ...), its type ("KLINE" recolours the candles), its label and
 * one point per bar.
 */
class IndexLineRangeData : ILineRange, Serializable {
    var name: String = ""
    var location: String = ""
    var type: String = ""
    var labelColor: String? = null
    var isHideLabel: Boolean = false
    var points: ArrayList<IndexLineRangePoint> = ArrayList()

    /** This series at one bar, as the bar keeps it. */
    fun toKlineQuoteRangeData(point: IndexLineRangePoint) =
        KlineQuoteRangeData(name, labelColor, isHideLabel, type, point)
}

/**
 * A series' value at the bar of time x: the line value y, the band h..l, their colours, and an
 * optional marker.
 */
class IndexLineRangePoint : Serializable {
    var x: Long = 0
    var y: Double = 0.0
    var h: Double = 0.0
    var l: Double = 0.0
    var color: IndexLineRangeColor = IndexLineRangeColor()
    var tip: IndexLineRangeTip? = null
}

/** Colours of a point: y the line, _r the band fill, k the candle of a KLINE series. */
class IndexLineRangeColor : Serializable {
    var y: String? = null
    var _r: String? = null
    var k: String? = null
}

/** A marker at a point: icon i drawn at price p, with text. */
class IndexLineRangeTip : Serializable {
    var p: Double = 0.0
    var text: String? = null
    var i: String? = null
}
