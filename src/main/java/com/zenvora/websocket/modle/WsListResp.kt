/*
 * Narrows WsResp so its body is a ListBody of T elements.
 */
package com.zenvora.websocket.modle

open class WsListResp<T>(header: Header, body: ListBody<T>) :
    WsResp<ListBody<T>>(header, body)
