/*
 * Holds shared constants: REQUEST_ codes 0x01 to 0x09, all distinct, key strings, polling
 * intervals in milliseconds, and type and status texts. Each is a const val, so its value is
 * copied into every caller at compile time and a change needs those callers rebuilt; Java sees
 * them as static fields of CommonConstKt. Matching on these texts is exact and case-sensitive, and
 * several names share one text.
 */
@file:JvmName("CommonConstKt")

package com.zenvora.qzx.commen

//权限请求
const val REQUEST_PERMISSION = 0x01

//跳转到交易界面
const val REQUEST_TRANSACTION = 0x02

//跳转到聚宝盆界面
const val REQUEST_TREASURE = 0x03

//添加账号成功
const val REQUEST_ADD_ACCOUNT = 0x04

//开户认证
const val REQUEST_OPEN_AUTH = 0x05

//发起提问
const val REQUEST_ASK=0x06

//跳转ai界面
const val REQUEST_AICONNECT = 0x07

//跳转到添加自选合约界面
const val REQUEST_MARKET_SELF = 0x08

//绑定手机号
const val REQUEST_BIND_PHONE = 0x09

//首页banner位
const val FRONT_PAGE_BANNER = "qzx-app-banner"

//登录页banner
const val LOGIN_PAGE_BANNER = "qzx-app-assetlogin"

/**sp业务**/

const val INFO_STREAM_TAG = "INFO_STREAM_TAG"

//高手策略标记
const val MASTER_STRATEGY_TAG = "MASTER_STRATEGY_TAG"

//高手策略字段
const val MASTER_EXPLAIN = "高手解盘"

const val TRADING_LOG = "TRADING_LOG"
/**首页三个界面Tag**/
//行情
const val MAIN_INDEX = "main"
//资讯
const val SUB_INDEX = "sub"
//策略
const val MARKET_INDEX = "market_index"

//行情中最后一个tab类型
const val MARKET_LAST_CATEGORY = "market_last_category"

//点击行情的哪一个地方
const val MARKET_LOCATION = "market_location"

//点击行情的哪一个周期tag

const val MARKET_PEROIDS = "market_peroids"

const val RISK_STATUS = "RISK_STATUS"

const val RISK_CONTROL_SL = "RISK_CONTROL_SL"

const val RISK_CONTROL_LOGIN = "RISK_CONTROL_LOGIN"
//用户是否同意过用户协议
const val IS_AGREE_USER_AGREEMENT = "IS_AGREE_USER_AGREEMENT"

//跳转过来的type
const val CONTENT_TYPE = "type"
//跳转过来的数据
const val CONTENT_DATA = "data"

const val IS_TO_MAIN_PAGE = "isToMainPage"

/**
 * A key text, not a duration, unlike the Long LOOP_ values below.
 */
const val MARKET_LOOP_TIME="MARKET_LOOP_TIME"

//自选数据
const val EXTRA_FAVOR_STOCKS = "favor_stocks"
const val EXTRA_CATEGORY_MAP = "extra_category_map"
/**
 * Names and values differ here: callers receive the bare text "category", with no extra_ prefix.
 */
const val EXTRA_CATEGORY = "category"
// 账户名
const val EXTRA_ACCOUNT_USERNAME = "extra_account_username"
// 账户过期时间
const val EXTRA_ACCOUNT_MAP_EXPIRE = "extra_account_expire"

// 模拟或实盘
const val SIMULATION_ACCOUNT = "isSimulationAccount"

//跳转消息模块类型
const val EXTRA_SCHEME_URI = "scheme_uri"

/**
 * Upper case with a hyphen; Kotlin string equality is case-sensitive, so "notification-article"
 * would not match.
 */
const val TYPE_NOTIFICATION_ARTICLE = "NOTIFICATION-ARTICLE"
const val TYPE_NOTIFICATION_URL = "NOTIFICATION-URL"

//策略详情页
//高手策略是否全部折叠
const val EXPAND_STATE = "expand_state"
const val COLLAPSE_STATE = "collapse_state"

const val SP_HAS_ENTER_INTRODUCE = "has_enter_introduce"
const val SP_CURRENT_ACCOUNT = "CURRENT_ACCOUNT"

const val LOGIN_STATUS = "LOGIN_STATUS"

//轮询间隔(毫秒)
const val LOOP_ACCOUNT_TIME = 5000L

/**
 * 5000L milliseconds is 5 seconds; the 2000L intervals below are 2 seconds.
 */
const val LOOP_DEAL_TIME = 5000L

const val LOOP_DYNAMIC_TIME = 2000L

const val LOOP_ENTRUST_ORDER_SERVICE_TIME = 5000L

const val LOOP_ENTRUST_TIME = 5000L

const val LOOP_ORDER_TIME = 5000L

const val LOOP_POSITION_TIME = 5000L

const val LOOP_STRATEGY_TIME = 2000L

const val EXTRA_STOCK_NAME = "stock_name"

const val EXTRA_CATEGORY_LIST_MAIN = "extra_category_list_main"

/**
 * These EXTRA_CATEGORY_LIST_ values are short upper-case codes rather than extra_ key texts.
 */
const val EXTRA_CATEGORY_LIST_UP = "SHFE"

const val EXTRA_CATEGORY_LIST_ZHEN = "CZCE"

const val EXTRA_CATEGORY_LIST_BIG = "DCE"

const val EXTRA_CATEGORY_LIST_CENTER = "CFFEX"

const val EXTRA_CATEGORY_LIST_POWER = "INE"

const val EXTRA_TAB_POSITION = "extra_tab_position"

const val EXTRA_UNIT = "extra_unit"

const val EXTRA_SETTLEMENT = "extra_settlement"

//url中包含的code 或者通知包含的fundunitid
const val EXTRA_FUND_UNIT_ID = "extra_fund_unit_id"
//通知有包含strategyType
const val EXTRA_STRATEGY_TYPE = "extra_strategy_type"
//通知 策略 VERSION
const val EXTRA_AUTH = "extra_auth"
//通知推送的 策略id
const val EXTRA_STRATEGY_ID = "extra_strategy_id"

//通知持仓方向
const val EXTRA_POSITION_DIRECTION = "extra_position_direction"
//通知持仓方向 做多
const val EXTRA_POSITION_DIRECTION_LONG = "LONG"

//通知持仓
const val EXTRA_POSITION = "extra_position"
// 价格
const val EXTRA_PRICE = "extra_price"
//调登录之后判断需不需要发起交易
const val EXTRA_LOGIN_TRANSACTION_FLAG = "extra_login_transaction_flag"
//调登录之后使用的标记
const val EXTRA_LOGIN_DRAGON_FLAG = "extra_login_dragon_flag"
//收到的通知
const val EXTRA_RECEIVED_NOTICE_MAP = "extra_received_notice_map"

//通知的title
const val EXTRA_RECEIVED_MSG_TITLE = "__title"

const val SANLI_HS_SIM = "SANLI_HS_SIM" // 测试盘
const val SANLI_HS_PROD = "SANLI_HS_PROD" // 生产环境

const val TAKE_PROFIT = "TAKE_PROFIT"
const val STOP_LOSS = "STOP_LOSS"
/**
 * A value of its own, not a join: equality with TAKE_PROFIT fails, yet contains("TAKE_PROFIT") and
 * contains("STOP_LOSS") both return true.
 */
const val TAKE_PROFIT_OR_STOP_LOSS = "TAKE_PROFIT_OR_STOP_LOSS"
const val TAKE_PROFIT_CHINESE = "止盈"
const val STOP_LOSS_CHINESE = "止损"

// 策略
const val TYPE_STRATEGY = "STRATEGY"
/**
 * Same text as TYPE_STRATEGY, so no comparison can tell which of the two names a value came from.
 */
const val TYPE_STRATEGY_STRATEGY = "STRATEGY"
/**
 * Starts with "STRATEGY", as do STRATEGY-FEED, STRATEGY-SIGNAL and the STRATEGY-SIGNAL@ values, so
 * a startsWith(TYPE_STRATEGY) test matches all of them.
 */
const val TYPE_STRATEGY_SUBSCRIPTION = "STRATEGY-SUBSCRIPTION"
const val TYPE_STRATEGY_AD = "AD"
const val TYPE_STRATEGY_QUANT = "QUANT"
const val TYPE_STRATEGY_MANUAL = "MANUAL"
/**
 * Contains both MANUAL and QUANT, so substring tests for either also match it.
 */
const val TYPE_STRATEGY_MANUAL_QUANT = "MANUAL_QUANT"
/**
 * Uses underscores where the neighbouring strategy types use hyphens.
 */
const val TYPE_STRATEGY_EXPLAIN_NOTIFY = "STRATEGY_EXPLAIN_NOTIFY"
const val TYPE_STRATEGY_FEED = "STRATEGY-FEED"
const val TYPE_STRATEGY_SIGNAL = "STRATEGY-SIGNAL"
const val TYPE_NOTICE = "NOTICE"
/**
 * Same text "LIVE" as TYPE_VIDEO_LIVE.
 */
const val TYPE_LIVING = "LIVE"
const val READ_STRATEGY_TIME = "READ_STRATEGY_TIME"
const val READ_STRATEGY_TIME_LAST = "READ_STRATEGY_TIME_LAST"

const val TYPE_VIDEO_LIVE = "LIVE"
const val TYPE_VIDEO_RECORD = "RECORD"
const val TYPE_VIDEO_NUSTART = "NUSTART"
const val TYPE_VIDEO_OVER = "OVER"

const val SOLUTION = "SOLUTION"
/**
 * A key text, not a URL.
 */
const val TRADE_BASE_URL ="TRADE_BASE_URL"
/**
 * 策略推送
 */
const val STRATEGY_SIGNAL_OPEN = "STRATEGY-SIGNAL@OPEN"
/**
 * Each signal value is TYPE_STRATEGY_SIGNAL, an @ and a suffix; splitting "STRATEGY-SIGNAL@ADD" on
 * @ gives "STRATEGY-SIGNAL" and "ADD".
 */
const val STRATEGY_SIGNAL_ADD = "STRATEGY-SIGNAL@ADD"
const val STRATEGY_SIGNAL_TAKE_PROFIT = "STRATEGY-SIGNAL@TAKE_PROFIT"
const val STRATEGY_SIGNAL_STOP_LOSS = "STRATEGY-SIGNAL@STOP_LOSS"
/**
 * The suffix is CLOSE, not STOP_CLOSE, so the text is "STRATEGY-SIGNAL@CLOSE".
 */
const val STRATEGY_SIGNAL_STOP_CLOSE = "STRATEGY-SIGNAL@CLOSE"
const val STRATEGY_SIGNAL_DIRECTION = "STRATEGY-SIGNAL@DIRECTION"
/**
 * No @ here, so splitting on @ yields the whole text as one part.
 */
const val STRATEGY_PROFIT_FLOATING = "STRATEGY-PROFIT-FLOATING"
const val STRATEGY_RUNNING_REMIND = "STRATEGY-RUNNING-REMIND"

const val APPLY_INFO = "APPLY_INFO"
const val APPLY_SIGN = "APPLY_SIGN"
const val REPORT_SIGN = "REPORT_SIGN"
const val REPORT_NO_SIGN = "REPORT_NO_SIGN"

const val AGREED = "AGREED"
/**
 * Same text as STATUS_AUTH_REFUSED.
 */
const val REFUSED = "REFUSED"

/**
 * Written without an underscore: "NONEXIST".
 */
const val NON_EXIST = "NONEXIST"

const val ENABLE = "ENABLE"
const val DISABLE = "DISABLE"
const val TTL_PERMANENT = "PERMANENT"
/**
 * The text is "DAY", not "TODAY".
 */
const val TTL_TODAY = "DAY"
/**
 * 交易回报
 */
const val TYPE_TRADE_RTN_DEAL = "TRADE-RTN-DEAL"
/**
 * The three trade return types share the "TRADE-RTN-" prefix and differ only after it.
 */
const val TYPE_TRADE_RTN_ENTRUSTMENT = "TRADE-RTN-ENTRUSTMENT"
const val TYPE_TRADE_RTN_CANCEL = "TRADE-RTN-CANCEL"
const val PRE_OPINION = "PRE_OPINION"

const val STATUS_AUTH_ACCEPTED = "ACCEPTED"
const val STATUS_AUTH_PENDING = "PENDING"
const val STATUS_AUTH_STOPPED = "STOPPED"
/**
 * Equal to REFUSED above; the other three statuses are distinct texts.
 */
const val STATUS_AUTH_REFUSED = "REFUSED"

/**
 * Live types are lower case, unlike the upper-case types above, and must match exactly.
 */
const val TYPE_LIVE_TEXT = "text"
const val TYPE_LIVE_IMAGE = "image"
const val TYPE_LIVE_VOICE = "voice"
const val TYPE_LIVE_ARTICLE = "article"
const val TYPE_LIVE_VIDEO = "video"

/**
 * 监控  止盈止损，反向开仓，浮动盈亏 提醒
 */
const val MONITOR_REMIND = "MONITOR-REMIND"
const val RUNNING_REPORT = "RUNNING-REPORT"
/**
 * Same "LONG" text as EXTRA_POSITION_DIRECTION_LONG.
 */
const val TYPE_DIRECTION_LONG = "LONG"
const val TYPE_DIRECTION_SHORT = "SHORT"
const val ORDER_TRADED = "ORDER-TRADED"
const val SETTLEMENT_DONE = "SETTLEMENT-DONE"

const val VIEW_POINT = "盘前观点"
/**
 * Chinese display text, distinct from TRADING_LOG, whose text is "TRADING_LOG".
 */
const val DEAL_LOG = "交易日志"
const val DEAL_ACCOUNT_INFO = "DEAL_ACCOUNT_INFO"

const val STATUS_HOLD_HOLDING = "HOLDING"
const val STATUS_HOLD_WAITING = "WAITING"
const val STATUS_ENABLED = "ENABLED"
const val STATUS_TRIGGERED = "TRIGGERED"

const val ID_CARD = "ID_CARD"

const val PRICE_KEYBOARD = "PRICE_KEYBOARD"
const val HAND_NUM_KEYBOARD = "HAND_NUM_KEYBOARD"
const val PRICE_TYPE = "PRICE_TYPE"
const val TAG_LIVE_TAB = "tag_live_tab"
