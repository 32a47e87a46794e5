/*
 * Mutable attribute holder in which only recommend is non-null.
 */
package com.zenvora.qzx.model

class MasterAttrs(var introduction: String?, var recommend: Boolean, var portrait: String?, var tags: String?) {

}
