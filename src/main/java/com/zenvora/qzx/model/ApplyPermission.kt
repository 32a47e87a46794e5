/*
 * Serializable holder of a required course id and a defaulted source string.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class ApplyPermission(
    val courseId: Int,
    val source: String = "qzx-app"
) : Serializable {

}
