/*
 * Wraps a StrategyHoldPosition ArrayList; the val fixes the reference, not the contents.
 */
package com.zenvora.quotechart.model

class HoldPositionChange(
    val holdList: ArrayList<StrategyHoldPosition>
)
