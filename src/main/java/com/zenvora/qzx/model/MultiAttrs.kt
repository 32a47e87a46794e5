/*
 * Serializable media attributes, whose voice and video MultiData checks for its item type.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MultiAttrs(
    var voice: String?,
    var video: String?,
    var videoImg: String?,
    var label: String?,
    var childId: String?
) : Serializable
