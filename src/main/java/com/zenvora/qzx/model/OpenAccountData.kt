/*
 * Holds a required phone string, compared by value.
 */
package com.zenvora.qzx.model

data class OpenAccountData(val phone: String)
