/*
 * Holds one nullable list of integers in the recommend property.
 */
package com.zenvora.qzx.model

data class RecommandStrategy(
    val recommend: List<Int>?
)
