/*
 * Serializable account record with mutable id, username, password, name and type.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FundAccount(
    var id: Int,
    var accountUsername: String,
    var password: String,
    var name: String,
    var type: String
) : Serializable
