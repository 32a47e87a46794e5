package com.zenvora.qzx.model

import java.io.Serializable

/**
 * @param x 距离左边的距离
 * @param y 距离顶部的距离
 * @param width 宽度
 * @param height 高度
 * @param name 名称
 * @param product 品种类型
 */
data class QuoteIndustryChainBean( val height:Int,  val name:String?,  val product:String?,  val width:Int,  val x:Int,  val y:Int):Serializable{
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore these scale factors.
     */
    var scaleX = 1F
    var scaleY = 1F
}
