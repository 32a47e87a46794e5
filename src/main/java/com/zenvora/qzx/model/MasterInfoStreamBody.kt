/*
 * Serializable record for one stream entry: text fields, image, nested attributes and author, and
 * a publishTime Long that cannot be null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasterInfoStreamBody(
    var content: String?,
    var title: String?,
    var img: String?,
    var attrs: MasterInfoStreamAttrs?,
    var id: String?,
    var summary: String?,
    var contentType: String?,
    var author: MasterInfoStreamAuthor?,
    var typeName: String?,
    var type: String?,
    var publishTime: Long
) : Serializable
