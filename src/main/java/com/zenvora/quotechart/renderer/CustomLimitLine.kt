/*
 * A LimitLine positioned by openlimit, plus side, padding, border and fill settings that
 * CustomYAxisRenderer uses to draw a label tag.
 */
package com.zenvora.quotechart.renderer

import android.graphics.Color
import com.github.mikephil.charting.components.LimitLine

class CustomLimitLine : LimitLine {

    var isLeftRightPosition = false

    var openlimit = 0f

    var borderEnable = false

    var leftLabel: String = ""

    var paddingX = 10f

    var paddingY = 0f

    var fillEnable = true

    var borderColor = Color.BLACK

    var fillColor = Color.BLACK


    constructor() : super(0f)

    val isRightPosition: Boolean
        get() = labelPosition == LimitLabelPosition.RIGHT_TOP || labelPosition == LimitLabelPosition.RIGHT_BOTTOM
    val isLeftPosition: Boolean
        get() = labelPosition == LimitLabelPosition.LEFT_TOP || labelPosition == LimitLabelPosition.LEFT_BOTTOM

    /**
     * The renderer reads limit, so the line sits at openlimit and the 0 passed to the super
     * constructor is ignored.
     */
    override fun getLimit(): Float {
        return openlimit
    }
}
