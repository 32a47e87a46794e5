/*
 * Pairs a string x with a float y, both mutable and serializable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class Profits(var x: String, var y: Float): Serializable
