package com.zenvora.websocket.internal

/**
 * 消息 Command
 */
enum class StompCmd(val value: String, val desc: String) {
    /**
     * value is the string matched by stompCmdOf(), and it must stay unique because lookup returns
     * the first match.
     */
    CONNECT("connect", "连接客户端指令"),
    DISCONNECT("disconnect", "断开客户端连接指令"),
    RESTART("client-restart", "重启客户端指令"),

    USER_LOGIN("user-login", "用户登录指令"),
    TRADE_LOGIN("trade-login", "交易登录指令"),
    STRATEGY_START("strategy-start", "策略运行指令"),
    /**
     * STRATEGY_STOP sends "strategy-pause", not a stop string.
     */
    STRATEGY_STOP("strategy-pause", "策略暂停指令"),
    STRATEGY_AUTO_OPEN_ENABLED("strategy-open-pos-enable", "开启自动开仓指令"),
    STRATEGY_AUTO_OPEN_DISENABLED("strategy-open-pos-disable", "暂停自动开仓指令"),
    STRATEGY_ORDER("strategy-order", "策略报单"),

    SET_PROFIT_LOSS("strategy-tpsl", "设置止盈止损"),
    QUERY_PROFIT_LOSS("qry-strategy-tpsl", "查询止盈止损"),
    QUERY_INDICATOR("qry-strategy-indicator", "查询策略指标"),
    QUERY_SIGNAL("qry-strategy-signal", "查询信号指令")
}
