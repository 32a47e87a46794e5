/*
 * Nullable name and probability, the probability stored as a string rather than a number.
 */
package com.zenvora.qzx.model

data class TreasureVetoryDetail(val name: String?, val probability: String?)
