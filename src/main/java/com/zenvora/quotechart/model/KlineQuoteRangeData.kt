package com.zenvora.quotechart.model

import java.io.Serializable

/**
 * One indicator series' value at a bar (KlineQuote.main / sub): the series' label and its point.
 */
class KlineQuoteRangeData(
    var name: String,
    var labelColor: String?,
    var isHideLabel: Boolean,
    var type: String,
    var points: IndexLineRangePoint?
) : Serializable
