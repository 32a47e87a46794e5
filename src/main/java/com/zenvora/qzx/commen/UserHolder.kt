/*
 * Mutable process-wide singleton holding the current user, trade login flags and trade account.
 */
package com.zenvora.qzx.commen

import com.zenvora.qzx.model.User
import com.zenvora.websocket.modle.TradeAccount

object UserHolder {

    var user: User? = null

    var initialized = false

    var isTradeLogin = false

    var isClassTradeLogin = false

    var tradeAccount: TradeAccount? = null
}
