/*
 * Data class whose three nullable strings drive equals, hashCode and copy.
 */
package com.zenvora.qzx.model

data class Users constructor(val avatar: String?, val id: String?, val nickname: String?) {
}
