/*
 * Holds a nullable title and id, the id kept as a string.
 */
package com.zenvora.qzx.model

data class TreasureMapInfoBody(val title:String?,val id:String?)
