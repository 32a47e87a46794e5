/*
 * Describes a product by instrument and type, with a nullable list of period strings.
 */
package com.zenvora.qzx.model

data class Product(
    val instrument: String?,
    val period: ArrayList<String>?,
    val product: String?,
    val type: String?
) {

}
