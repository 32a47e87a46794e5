/*
 * Carries a product identifier and a name, both nullable; data-class equality compares both.
 */
package com.zenvora.qzx.model

data class ProductBody(val product: String?, val name: String?) {

}
