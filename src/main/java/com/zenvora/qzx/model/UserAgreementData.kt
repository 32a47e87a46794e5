/*
 * Serializable agreement summary and three document URLs, all mutable and non-null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class UserAgreementData(
    var summary: String,
    var user_service_url: String,
    var privacy_protocol_url: String,
    var assets_url: String
) : Serializable {
}
