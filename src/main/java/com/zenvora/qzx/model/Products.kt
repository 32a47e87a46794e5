/*
 * Declares Products with no properties or methods.
 */
package com.zenvora.qzx.model

class Products
