/*
 * Holds four string selections, each paired with an int position; strings default to empty and
 * positions to zero.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Filter : Serializable {
    var product: String = ""
    var system: String = ""
    var fund: String = ""
    var type: String = ""

    var productPosition = 0
    var systemPosition = 0
    var fundPosition = 0
    var typePosition = 0
}
