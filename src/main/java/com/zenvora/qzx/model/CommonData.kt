/*
 * Generic status, message and data holder; serializing needs serializable data.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class CommonData<T>(var status: String, var message: String, var data: T) : Serializable {

}
