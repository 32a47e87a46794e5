/*
 * Serializable author nickname and avatar, both nullable, nested inside MultiInfo entries.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasterPlaceAuthor(
    var nickname: String?,
    var avatar: String?,
) : Serializable
