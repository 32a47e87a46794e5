/*
 * String constants for the websocket layer: login and connection states, the command topic, status
 * values, and the event and response type names.
 */
package com.zenvora.websocket.modle

/**
 * The first three states use their own constant name as the value. The states after them use
 * different strings, so match on the value.
 */
const val PC_AUTHOING = "PC_AUTHOING" //登陆状态: 认证中
const val PC_CONNECTING = "PC_CONNECTING" //登陆状态: 连接中
const val PC_LOGINING_TRADE =
    "PC_LOGINING_TRADE" //登陆状态： 交易账号登录中
/**
 * The value is UNLOGIN, not the constant name, and only this value appears in state strings.
 */
const val PC_NOT_AUTHO = "UNLOGIN" //登陆状态: 连接成功，还未auth登录认证
const val PC_AUTHO_FAIL = "USER-LOGIN-FAIL" //登陆状态: auth登录认证失败
const val PC_NOT_LOGIN_TRADE =
    "USER-LOGINED" //登陆状态: auth登录认证OK，还未trade登录
const val PC_LOGIN_TRADE_FAIL = "USER-LOGIN-TRADE-FAIL" //登陆状态: trade登录失败
const val PC_NOT_LOGIN_WITHOUT_PWD =
    "CREDENTIAL_REQUIRED" //登陆状态: trade登录失败，需要输入密码重新登录
const val PC_NOT_CONNECT = "OFFLINE" //连接状态: 连接错误

const val CONNECT_SUCCESS = "TRADE-LOGINED" //登陆或重连成功
const val CONNECT_FAIL = "NOT_NET" //联系不上后台

/**
 * This is the only constant that names a destination topic. The rest are states, statuses or type
 * names.
 */
const val RC_COMMAND = "rc.command" //发送到后台的command topic
const val STATUS_FAIL = "FAIL"
const val STATUS_SUCCESS = "SUCCESS"

/**
 * Pushed events use the rc.event. prefix and responses use rc.rsp. The four exception constants
 * below use bare class-style names instead.
 */
const val USER_LOGIN_SUCCESS = "rc.event.user-login-success" //登陆成功
const val USER_LOGIN_FAIL = "rc.event.user-login-fail" //登陆失败
const val USER_LOGIN_OUT = "rc.event.user-logout-success" //登出成功
const val TRADE_LOGIN_SUCCESS = "rc.event.trade-login-success" //交易登陆成功
const val TRADE_LOGIN_FAIL = "rc.event.trade-login-fail" //交易登陆失败
const val TRADE_LOGIN_OUT = "rc.event.trade-logout-success" //交易退出成功
const val CLIENT_CONNECTED = "rc.event.client-connected"
const val CLIENT_RESTART = "rc.event.client-started" //客户端重启
const val DISCONNECTED = "rc.event.client-disconnected"
/**
 * This is a status value, not an event name, even though it sits among the events.
 */
const val ILLEGAL_TOKEN_STATUS = "ILLEGAL_TOKEN_STATUS" //token失效的statue

const val ACCOUNT_SNAPSHOT = "rc.event.account-snapshot" //账号相关信息事件
const val EXCEPTION_COMMING = "ExceptionTriggeredEvent" //异常触发
const val EXCEPTION_SOLUTION = "SolutionSubmittedEvent" //异常提出解决方案
const val EXCEPTION_HANDLE_RESULT = "SolutionExecutedEvent" //异常解决方案处理结果
const val EXCEPTION_ACCOUNT = "TradingAccountStatusChangedEvent" //账号激活状态变更事件
/**
 * A status value marking an exception still being handled.
 */
const val EXCEPTION_STATUS_PROCESSING = "PROCESSING" //异常正在处理
const val INVALID_TOKEN = "INVALID_TOKEN" //token 失效
const val STRATEGY_START_SUCCESS = "rc.event.strategy-start-success"
const val STRATEGY_START_FAIL = "rc.event.strategy-start-fail"
/**
 * Stop constants map to pause strings, so a stop arrives as a strategy pause.
 */
const val STRATEGY_STOP_SUCCESS = "rc.event.strategy-pause-success"
const val STRATEGY_STOP_FAIL = "rc.event.strategy-pause-fail"
const val AI_CONNECT = "rc.rsp.connect"
const val AI_DISCONNECT = "rc.rsp.disconnect"
const val STRATEGY_SIGNAL = "rc.event.strategy-signal"
const val STRATEGY_INDICATOR = "rc.event.strategy-indicator"
const val STRATEGY_LOG = "rc.event.strategy-log"
/**
 * The query and set profit-loss responses differ only by the qry- prefix.
 */
const val QUERY_PROFIT_LOSS_RSP = "rc.rsp.qry-strategy-tpsl"
const val SET_PROFIT_LOSS_RSP = "rc.rsp.strategy-tpsl"
const val STRATEGY_AUTO_OPEN_POS_ENABLED = "rc.event.strategy-open-pos-enabled" // 自动开仓使能
const val STRATEGY_AUTO_OPEN_POS_DISENABLED =
    "rc.event.strategy-open-pos-disabled" // 自动开仓禁止
const val STRATEGY_EXT_CLOSE = "rc.event.strategy-ext-close"
const val RTN_ORDER_RSP = "rc.rsp.strategy-order"

//查询当前策略持仓信号
const val STRATEGY_SIGNAL_RSP = "rc.rsp.qry-strategy-signal"
//获取指标
const val STRATEGY_INDICATOR_RSP = "rc.rsp.qry-strategy-indicator"
