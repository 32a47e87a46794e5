/*
 * Mutable holder of a nullable id and Owner plus an isLast flag.
 */
package com.zenvora.qzx.model

class MasterInfo(var id: String?, var owner: Owner?, var isLast: Boolean) {

}
