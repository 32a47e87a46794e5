/*
 * Serializable feedback request with optional name, phone and description and a required reasonId.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FeedbackReq(
    val name: String?,
    val phone: String?,
    val description: String?,
    val reasonId: Int
) : Serializable
