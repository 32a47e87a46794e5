/*
 * Login request body holding a type constant, username and password.
 */
package com.zenvora.qzx.model

class LoginBody(val type: String, val username: String?, val password: String?) {
    companion object{
        const val TYPE_USERNAME = "USERNAME"
        const val TYPE_PHONE = "PHONE"
    }
}
