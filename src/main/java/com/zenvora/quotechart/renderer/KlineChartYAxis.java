package com.zenvora.quotechart.renderer;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y轴类
 */
public class KlineChartYAxis extends YAxis {
}
