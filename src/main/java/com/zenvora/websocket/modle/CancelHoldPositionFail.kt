/*
 * Class with no state or members, so only its type is meaningful.
 */
package com.zenvora.websocket.modle

class CancelHoldPositionFail
