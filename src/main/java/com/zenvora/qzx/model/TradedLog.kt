/*
 * Mutable serializable log entry; as a plain class, equality is by identity.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class TradedLog(var id: Long, var content: String, var time: Long) : Serializable
