/*
 * Serializable, mutable key/value pair of nullable strings, both defaulting to null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class F10Bean(
     var key:String? = null,
     var value:String? = null
):Serializable
