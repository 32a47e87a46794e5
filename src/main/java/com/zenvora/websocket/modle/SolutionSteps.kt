/*
 * Wraps one step's id and type, its asset unit and a nested SolutionStepBody.
 */
package com.zenvora.websocket.modle

data class SolutionSteps(
    val assetUnitId: Int?,
    val assetUnitName: String?,
    val body: com.zenvora.websocket.modle.SolutionStepBody?,
    val id: String?,
    val type: String?
)
