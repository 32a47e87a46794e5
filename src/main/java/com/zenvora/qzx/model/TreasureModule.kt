/*
 * Three nullable strings (description, descriptionApp and title), marked java.io Serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class TreasureModule (val description: String?, val descriptionApp: String?, val title: String?):
    Serializable
