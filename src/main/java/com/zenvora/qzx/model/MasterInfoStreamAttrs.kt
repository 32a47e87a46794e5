/*
 * Serializable holder of six mutable, nullable media and label strings.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasterInfoStreamAttrs(
    var voice: String?,
    var video: String?,
    var videoImg: String?,
    var label: String?,
    var childId: String?,
    var pictures: String?
): Serializable {

}
