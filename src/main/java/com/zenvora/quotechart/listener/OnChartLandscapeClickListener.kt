/*
 * Landscape click callbacks adding favorite toggling, index lists, the triple index and drawer
 * actions.
 */
package com.zenvora.quotechart.listener

import com.garviria.qxtquote.bean.Category

interface OnChartLandscapeClickListener:OnChartClickListener {
    fun addRemoveFavor(category: Category?)
    fun showIndexs()
    fun showHideTripleIndex()
    fun showDrawerView()
}
