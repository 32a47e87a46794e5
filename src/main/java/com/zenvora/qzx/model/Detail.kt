/*
 * Serializable data class pairing nullable content and title, with generated equality.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class Detail(val content:String?,
             val title:String?):Serializable
