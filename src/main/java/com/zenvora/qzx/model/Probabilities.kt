/*
 * Pairs a nullable name with a nullable list of TreasureVetoryDetail entries.
 */
package com.zenvora.qzx.model

data class Probabilities(
    val name: String?, val list: List<TreasureVetoryDetail>?
) {}
