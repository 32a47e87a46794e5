/*
 * Pairs a list of items with a separate total count, and is serializable.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class ListInfo<T>(val total: Int,val list:ArrayList<T>) : Serializable
{

}
