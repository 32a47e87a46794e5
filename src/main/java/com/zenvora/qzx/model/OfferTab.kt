/*
 * Wraps a single mutable nullable string; equality is by identity.
 */
package com.zenvora.qzx.model

class OfferTab(var t:String?) {
}
