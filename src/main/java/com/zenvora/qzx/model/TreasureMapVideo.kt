/*
 * Pairs a nullable video URL string with nullable AttributesVideo data.
 */
package com.zenvora.qzx.model

data class TreasureMapVideo (val videoUrl: String?, val attributes: AttributesVideo?)
