/*
 * Serializable pair of a status string and its reason.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Auth(val status: String, val reason: String) : Serializable
