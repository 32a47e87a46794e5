/*
 * Holds an optional map of string keys to string values, or null.
 */
package com.zenvora.qzx.model

data class TipsBean(
    val data:Map<String,String>?
)
