/*
 * Holds the three nullable strings __objclass__, _name_ and _value_, and is Serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TradeDirBean(
    val __objclass__: String?,
    val _name_: String?,
    val _value_: String?
) : Serializable
