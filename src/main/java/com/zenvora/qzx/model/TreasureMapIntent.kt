/*
 * Holds nullable tags and categories; implements java.io Serializable, and its category list is an
 * ArrayList of strings.
 */
package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

data class TreasureMapIntent(val tags:String?,val categories:ArrayList<String>?): Serializable
