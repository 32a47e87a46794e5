/*
 * Serializable wrapper tagging a nullable MarketLoopTimeDetail with module and key.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class LoopInfo (
    val module: String?, val key: String?, val data: MarketLoopTimeDetail?
): Serializable
