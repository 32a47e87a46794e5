/*
 * Serializable content item whose img is the only non-nullable field, with attrs and author
 * holding nested media and author data.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MultiInfo(
    var content: String?,
    var title: String?,
    var img: String,
    var attrs: MultiAttrs?,
    var id: String?,
    var summary: String?,
    var author: MasterPlaceAuthor?,
    var typeName: String?,
    var contentType: String?,
    var type: String?
) : Serializable
