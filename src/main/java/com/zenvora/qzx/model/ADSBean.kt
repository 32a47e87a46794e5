/*
 * Serializable, mutable holder of id, title, img and url, each defaulting to null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class ADSBean(
    var id: String? = null,
    var title: String? = null,
    var img: String? = null,
    var url: String? = null
) : Serializable
