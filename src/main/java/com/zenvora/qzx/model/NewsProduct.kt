/*
 * Nullable fields describing a product, comparable by value and Java-serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class NewsProduct(
    val associatedProduct: String?,
    val color: String?,
    val name: String?,
    val opinion: String?
) : Serializable
