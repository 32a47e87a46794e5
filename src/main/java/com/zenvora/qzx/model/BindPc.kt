/*
 * A Serializable data class of four nullable strings, compared by value.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class BindPc(val tradingAccount: String?, val version: String?, val loginCredential: String?, val rcToken: String?):Serializable
