/*
 * Serializable record tying a module and key to a FourInfoList of InfoList items.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FourData(
    var module: String,
    var key: String,
    var data: FourInfoList
) : Serializable
