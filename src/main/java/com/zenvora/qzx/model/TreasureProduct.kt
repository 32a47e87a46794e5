/*
 * Two required, non-null strings, name and product, marked java.io Serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureProduct(val name:String,val product:String): Serializable
