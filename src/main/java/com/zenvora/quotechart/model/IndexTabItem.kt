package com.zenvora.quotechart.model

/**
 * Description:指标tab子项bean
 */
data class IndexTabItem(
    val tabItem:String
)
