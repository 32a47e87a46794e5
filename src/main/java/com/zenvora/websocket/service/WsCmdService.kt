/*
 * Maps the command string of each incoming response back to the request command it answers, so a
 * reply can be matched to what was sent. The table is filled once, when the object is first used,
 * and is only read after that.
 */
package com.zenvora.websocket.service

import com.zenvora.websocket.internal.WSCmd
import java.util.TreeMap

object WsCmdService {

    /**
     * Keys are the response strings taken from WSCmd.value. An entry with a key that is already
     * present replaces the earlier one.
     */
    private val cmdMap: MutableMap<String, WSCmd> = TreeMap()

    init {
        cmdMap[WSCmd.HEART_RSP.value] = WSCmd.HEART
        cmdMap[WSCmd.LOGIN_RSP.value] = WSCmd.LOGIN
        cmdMap[WSCmd.LOGIN_INIT_RSP.value] = WSCmd.LOGIN_INIT
        cmdMap[WSCmd.QUERY_INSTRUMENT_RSP.value] = WSCmd.QUERY_INSTRUMENT
        cmdMap[WSCmd.QUERY_MARGIN_RSP.value] = WSCmd.QUERY_MARGIN
        cmdMap[WSCmd.QUERY_COMMISSION_RSP.value] = WSCmd.QUERY_COMMISSION
        cmdMap[WSCmd.QUERY_TRADE_ACCOUNT_RSP.value] = WSCmd.QUERY_TRADE_ACCOUNT
        cmdMap[WSCmd.QUERY_ASSET_UNIT_RSP.value] = WSCmd.QUERY_ASSET_UNIT
        cmdMap[WSCmd.REPORT_ORDER_RSP.value] = WSCmd.REPORT_ORDER
        cmdMap[WSCmd.CANCEL_ORDER_RSP.value] = WSCmd.CANCEL_ORDER
        cmdMap[WSCmd.DELEGATE_QUERY_RSP.value] = WSCmd.DELEGATE_QUERY
        cmdMap[WSCmd.QUERY_CLOSE_POSITION_RSP.value] = WSCmd.QUERY_CLOSE_POSITION
        cmdMap[WSCmd.QUERY_ALL_POSITION_RSP.value] = WSCmd.QUERY_ALL_POSITION
        cmdMap[WSCmd.QUERY_ASSET_UNIT_POSITION_RSP.value] = WSCmd.QUERY_ASSET_UNIT_POSITION
        cmdMap[WSCmd.QUERY_HOLD_POSITION_DETAIL_RSP.value] = WSCmd.QUERY_HOLD_POSITION_DETAIL
        cmdMap[WSCmd.QUERY_ORDER_STATE_RSP.value] = WSCmd.QUERY_ORDER_STATE
        cmdMap[WSCmd.MODIFY_PASSWORD_RSP.value] = WSCmd.MODIFY_PASSWORD
        // Failed order responses also map to REPORT_ORDER, so success and failure both resolve to
        // the same request.
        cmdMap[WSCmd.REPORT_ORDER_FAIL_RSP.value] = WSCmd.REPORT_ORDER
        // These pushed messages map to themselves, so a lookup returns the same command it was
        // given.
        cmdMap[WSCmd.FRONT_DISCONNECTED.value] = WSCmd.FRONT_DISCONNECTED
        cmdMap[WSCmd.RTN_ORDER.value] = WSCmd.RTN_ORDER
        cmdMap[WSCmd.RTN_TRADE.value] = WSCmd.RTN_TRADE
    }

    /**
     * Returns null for any string that is not in the table.
     */
    fun getReqCmdByRspCmd(rspCmd: String): WSCmd? {
        return cmdMap[rspCmd]
    }
}
