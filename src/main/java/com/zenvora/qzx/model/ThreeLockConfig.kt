/*
 * Data class of nullable fxsq, indicator and product list; unlike the other models here it is not
 * Serializable.
 */
package com.zenvora.qzx.model

data class ThreeLockConfig(
    val fxsq: Fxsq?,
    val indicator: String?,
    val products: List<Product>?
)
