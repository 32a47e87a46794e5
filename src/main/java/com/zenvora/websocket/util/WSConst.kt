package com.zenvora.websocket.util

///socket 连接 和 断开链接/// key = header_key的value
const val WS_HEADER = "header"
/// key = header_key 的value
const val KEY_CODE = "code"
const val WS_CODE_OK = "SUCCESS"
/**
 * Key name, not a code value, though it sits among the code values.
 */
const val KEY_MSG = "message"
const val WS_CODE_UNINIT = "UNINITIALIZED"

/// body ///
const val WS_BODY = "body"
/// body中的key
const val KEY_COMMAND = "command"
/**
 * Code value declared under the body section, beside body keys.
 */
const val WS_CODE_FAIL = "FAIL"


///websocket 读的状态 ///
const val WS_ACCEPTED = "ACCEPTED"
/// key = KEY_STATE的 value
const val KEY_STATE = "status"

const val TAG = "webSocket"
