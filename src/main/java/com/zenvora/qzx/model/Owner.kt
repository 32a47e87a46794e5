/*
 * Groups an id, a nickname and MasterAttrs, all nullable and mutable.
 */
package com.zenvora.qzx.model

class Owner(var id: String?, var nickname: String?, var attrs: MasterAttrs?) {
}
