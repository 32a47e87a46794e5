/*
 * Status and message plus a generic list; serializing needs serializable elements.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class CommonInfoList<T>(var status: String, var message: String, var list: List<T>) : Serializable {

}
