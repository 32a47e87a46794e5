/*
 * Chart view contract that also exposes a mutable Config.
 */
package com.zenvora.quotechart.interfaces

import com.zenvora.quotechart.model.Config

interface MainChartView : ChartView {
    var config: Config
}
