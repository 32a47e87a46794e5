/*
 * An XAxis that also stores label strings keyed by integer index in a SparseArray.
 */
package com.zenvora.quotechart.renderer

import android.util.SparseArray
import com.github.mikephil.charting.components.XAxis

class TimeXAxis : XAxis() {

    /**
     * X轴标签，按索引存放
     */
    var xLabels = SparseArray<String>()
}
