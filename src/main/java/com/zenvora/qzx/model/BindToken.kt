/*
 * Holds a single nullable token string, compared by value as a data class.
 */
package com.zenvora.qzx.model

data class BindToken(val token: String?)
