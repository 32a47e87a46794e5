/*
 * Serializable holder for a single Ver string.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class InstCode(var Ver : String) : Serializable{
}
