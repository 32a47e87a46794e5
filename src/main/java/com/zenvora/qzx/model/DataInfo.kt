/*
 * Wraps an ArrayList; serializing it needs every element to be serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class DataInfo<T>(val datas: ArrayList<T>) : Serializable {
}
