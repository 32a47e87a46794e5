/*
 * Wraps one nullable, mutable string in the property t.
 */
package com.zenvora.qzx.model

class SetOrLogin(var t : String?)
