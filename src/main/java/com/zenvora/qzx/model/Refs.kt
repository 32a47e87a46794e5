/*
 * Groups nullable products with a nullable users map keyed by string.
 */
package com.zenvora.qzx.model

data class Refs(
    val products: Products?,
    val users: Map<String, Users>?
)
