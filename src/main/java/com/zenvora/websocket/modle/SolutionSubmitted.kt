/*
 * Nullable snapshot of a submitted solution, its steps, account and user.
 */
package com.zenvora.websocket.modle

data class SolutionSubmitted(
    val exceptions: List<SolutionException>?,
    val solutionId: Int?,
    val solutionStatus: String?,
    val solutionSteps: List<SolutionSteps>?,
    val tradingAccount: String?,
    val userId: String?
)
