/*
 * Status and message plus a generic payload held in the field info.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class CommonInfo<T>(var status: String, var message: String, var info: T) : Serializable {

}
