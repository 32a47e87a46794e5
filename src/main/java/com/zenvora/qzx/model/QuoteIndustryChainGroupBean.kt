/*
 * Groups product boxes with a background image link and scale factors.
 */
package com.zenvora.qzx.model

import android.graphics.drawable.Drawable
import java.io.Serializable
import java.util.ArrayList

/**
 * @param bgImg 背景图链接
 * @param correlations 产品集合
 */
data class QuoteIndustryChainGroupBean(
    val correlations:ArrayList<QuoteIndustryChainBean>?,
    val bgImg:String?
):Serializable{
    var scaleX = 1F
    var scaleY = 1F
    /**
     * Kept out of serialization, so it is null after deserializing.
     */
    @Transient
    var drawable:Drawable?=null
}
