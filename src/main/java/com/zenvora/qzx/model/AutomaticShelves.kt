/*
 * Holds a nullable flag and nullable Long time, and is Serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class AutomaticShelves(val status: Boolean?, val time: Long?) : Serializable
