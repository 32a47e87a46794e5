/*
 * Destination path constants. The listener and receive-command constants hold the same path, so a
 * change to one does not change the other.
 */
package com.zenvora.websocket.internal

/**
 * Stomp destination Url
 */
const val CONNECT_REMOTE_LISTENER = "/private/remote-control"

const val CONNECT_RECEIVE_COMMAND = "/private/remote-control"

const val CONNECT_SEND_COMMAND = "/api/remote-control"

const val CONNECT_RSP_COMMAND = "/api/remote-control/rsp"

const val EXCEPTION_MSG = "/private/messages"
