/*
 * Pairs an optional Long timestamp with an optional TreasureMapInfoBody; either may be null.
 */
package com.zenvora.qzx.model

data class TreasureMapInfo(val timestamp:Long?,val body: TreasureMapInfoBody?)
