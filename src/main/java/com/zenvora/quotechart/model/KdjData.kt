/*
 * Serializable holder of three Float values named k, d and j.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class KdjData(val k:Float,val d:Float,val j:Float) : Serializable
