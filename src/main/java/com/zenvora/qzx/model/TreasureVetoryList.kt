/*
 * Wraps a nullable list of Probabilities, so null and an empty list can both occur.
 */
package com.zenvora.qzx.model

data class TreasureVetoryList(val probabilities: List<Probabilities>?)
