/*
 * Carries one nullable integer id, so it can be built without one.
 */
package com.zenvora.qzx.model

class DefaultAccountBody(val id : Int?) {
}
