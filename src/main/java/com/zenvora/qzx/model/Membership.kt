/*
 * Serializable membership state in which joined starts false until set.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Membership : Serializable{
    var joined: Boolean =  false
}
