/*
 * Groups TreasureProduct entries under a required name; the products list itself may be null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureProducts(val name:String,val products:List<TreasureProduct>?): Serializable
