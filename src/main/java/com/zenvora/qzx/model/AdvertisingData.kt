/*
 * Mutable holder of nullable img, url and title, with no defaults and no Serializable.
 */
package com.zenvora.qzx.model

class AdvertisingData(
    var img: String?,
    var url: String?,
    var title: String?
)
