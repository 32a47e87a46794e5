package com.zenvora.qzx.model

/**
 * explainTimes may be null, which differs from an empty list.
 */
class StrategyBody(
        var explainTimes: ArrayList<Long>?
)
