/*
 * Data holder for an optional ExtraData payload and a type string.
 */
package com.zenvora.qzx.home

data class Extra(val data: ExtraData?,
                 val type: String?)
