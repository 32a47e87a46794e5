/*
 * Maps wire names of trading messages to enum entries, each with a Chinese description. WSCmdKt's
 * valueOf scans these values in order to turn a received string into an entry.
 */
package com.zenvora.websocket.internal

/**
 * value must match incoming text exactly, including case; because lookup returns the first match,
 * values must stay unique.
 */
enum class WSCmd(val value: String, val desc: String) {
    /**
     * Requests mostly use a Req prefix and their replies Rsp; for example, ReqHeartbeat pairs with
     * RspHeartbeat.
     */
    HEART("ReqHeartbeat", "心跳"),
    HEART_RSP("RspHeartbeat", "心跳响应"),

    LOGIN("ReqUserLogin", "登录"),
    LOGIN_RSP("RspUserLogin", "登录响应"),
    LOGIN_INIT("ReqInitTradingAccount", "登录初始化"),
    LOGIN_INIT_RSP("RspInitTradingAccount", "登录初始化响应"),

    /** 功能查询 **/
    QUERY_INSTRUMENT("ReqQryInstrument", "合约查询"),
    QUERY_INSTRUMENT_RSP("RspQryInstrument", "合约响应"),
    QUERY_MARGIN("ReqQryMargin", "保证金查询"),
    QUERY_MARGIN_RSP("RspQryMargin", "保证金响应"),
    QUERY_COMMISSION("ReqQryCommission", "手续费查询"),
    QUERY_COMMISSION_RSP("RspQryCommission", "手续费响应"),
    QUERY_TRADE_ACCOUNT("ReqQryTradingAccount", "账户查询"),
    QUERY_TRADE_ACCOUNT_RSP("RspQryTradingAccount", "账户查询响应"),
    QUERY_ASSET_UNIT("ReqQryAssetUnit", "查询资产单元"),
    QUERY_ASSET_UNIT_RSP("RspQryAssetUnit", "查询资产单元响应"),

    /** 功能委托 **/
    REPORT_ORDER("ReqOrderInsert", "报单"),
    REPORT_ORDER_RSP("RspOrderInsert", "报单响应"),
    CANCEL_ORDER("ReqOrderAction", "撤单"),
    CANCEL_ORDER_RSP("RspOrderAction", "撤单响应"),
    DELEGATE_QUERY("ReqQryOrder", "委托查询"),
    DELEGATE_QUERY_RSP("RspQryOrder", "委托响应"),
    QUERY_CLOSE_POSITION("ReqQryTrade", "成交查询"),
    QUERY_CLOSE_POSITION_RSP("RspQryTrade", "成交响应"),
    QUERY_ALL_POSITION("ReqQryPosition", "持仓查询"),
    QUERY_ALL_POSITION_RSP("RspQryPosition", "持仓查询响应"),
    QUERY_ASSET_UNIT_POSITION("ReqQryAssetUnitPosition", "资产单元持仓查询"),
    QUERY_ASSET_UNIT_POSITION_RSP("RspQryAssetUnitPosition", "资产单元持仓查询响应"),
    QUERY_HOLD_POSITION_DETAIL("ReqQryPositionDetail", "持仓明细查询"),
    QUERY_HOLD_POSITION_DETAIL_RSP("RspQryPositionDetail", "持仓明细响应"),
    QUERY_ORDER_STATE("ReqQryOrderStatusDict", "查询订单状态"),
    QUERY_ORDER_STATE_RSP("RspQryOrderStatusDict", "查询订单状态响应"),

    /** 用户管理 **/
    MODIFY_PASSWORD("ReqUserPasswordUpdate", "修改密码"),
    /**
     * This reply's value starts with OnRsp, not Rsp, so it is matched only as written.
     */
    MODIFY_PASSWORD_RSP("OnRspUserPasswordUpdate", "修改密码响应"),

    /** 风险控制管理 **/
    REPORT_ORDER_FAIL_RSP("OnRspErrorOrderInsert", "报单失败响应"),
    /**
     * OnRtnTrade and the later RtnTrade are different strings and map to different entries.
     */
    REPORT_ORDER_SUCCESS("OnRtnTrade", "成交回报"),
    /**
     * Uses an ErrRtn prefix; lookup needs this exact spelling.
     */
    CANCEL_ORDER_FAIL("ErrRtnOrderAction", "撤单失败回报"),

    /** 银期转账 **/
    BANK_TRANSFER("ReqTransfer", "银期转账"),
    BANK_TRANSFER_RSP("RspTransfer", "银期转账响应"),
    QUERY_BANK_TRANSFER("ReqQryTransfer", "银期转账查询"),
    QUERY_BANK_TRANSFER_RSP("RspQryTransfer", "银期转账查询响应"),

    /** 系统 **/
    FRONT_DISCONNECTED("FrontDisconnected", "webSocket 连接失败，需要断开重连"),

    /**
     * These Rtn entries have no Req counterpart in this enum.
     */
    RTN_ORDER("RtnOrder", "报单回报通知"),
    RTN_TRADE("RtnTrade", "成交回报通知")
}
