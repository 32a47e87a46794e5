/*
 * Serializable wrapper around a mutable ArrayList of InfoList entries.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FourInfoList(var item: ArrayList<InfoList>) : Serializable
