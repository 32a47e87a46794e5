/*
 * Groups one exception record's account, id, time and type with its nested SolutionExceptionBody;
 * every field may be null.
 */
package com.zenvora.websocket.modle

data class SolutionException(
    val account: String?,
    val body: com.zenvora.websocket.modle.SolutionExceptionBody?,
    val id: String?,
    val time: String?,
    val type: String?
)
