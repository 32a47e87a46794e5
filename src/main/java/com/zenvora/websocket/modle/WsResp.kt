/*
 * Pairs a Header with a body of type T that may be null.
 */
package com.zenvora.websocket.modle

import java.io.Serializable

open class WsResp<T>(val header: Header, val body: T?): Serializable {

}
