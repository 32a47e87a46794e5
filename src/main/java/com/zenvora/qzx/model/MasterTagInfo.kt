/*
 * Serializable tag with a title and code, plus a mutable isSelect selection flag.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasterTagInfo(
    var title: String?,
    var code: String?,
    var isSelect: Boolean
) : Serializable
