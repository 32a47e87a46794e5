/*
 * Holds a nullable enabled flag and a nullable url, either possibly absent.
 */
package com.zenvora.qzx.model

data class Bbs(val enabled: Boolean?, val url: String?)
