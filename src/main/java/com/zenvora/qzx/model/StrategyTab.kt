/*
 * Serializable tab with a mutable non-null name and an optional url that defaults to null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class StrategyTab(var name: String) : Serializable {
    var url: String? = null
}
