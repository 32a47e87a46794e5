package com.zenvora.qzx.commen

/**
 * 任务条件和操作方式
 */
//最新价
const val LATEST_PRICE = "最新价"
//对手价
const val OPPONENT_PRICE = "对手价"
//排队价
const val QUEUE_PRICE = "排队价"
//市价
const val MARKET_PRICE = "市价"
//手动设置价格
const val SELF_SET_PRICE = "手动设置价格"

/**
 * 交易方向
 */
// 买开标识符
const val BUY_OPEN = "买开"

// 卖开标识符
const val SELL_OPEN = "卖开"


// 买平标识符
const val BUY_CLOSE = "买平"
// 卖平标识符
const val SELL_CLOSE = "卖平"
//平
const val CLOSE = "平"
//平今
const val CLOSE_TODAY = "平今"
//平昨
const val CLOSE_YESTERDAY = "平昨"
//买平今
const val BUY_CLOSE_TODAY = "买平今"
//卖平今
const val SELL_CLOSE_TODAY = "卖平今"
//买平昨
const val BUY_CLOSE_YESTERDAY = "买平昨"
//卖平昨
const val SELL_CLOSE_YESTERDAY = "卖平昨"
//开
const val OPEN = "开"
//多
const val LONG_BUY_ORDER = "多"
//空
const val SHORT_SELL_ORDER = "空"

/**
 *  委托方向
 */
// 1 买 做多
const val ORDER_DIR_BUY = "Buy"
// 2 卖 做空
const val ORDER_DIR_SELL = "Sell"
// 多
const val ORDER_DIR_LONG = "LONG"
// 空
const val ORDER_DIR_SHORT = "SHORT"
/**
 * 成交方式
 */
// 开仓
const val TYPE_OPERATION_OPEN = "Open"
//期货平仓
const val TYPE_OPERATION_CLOSE = "Close"
//平今
const val TYPE_OPERATION_CLOSE_TODAY = "CloseToday"
//期货平昨
const val TYPE_OPERATION_CLOSE_YESTERDAY = "CloseYesterday"

/**
 * 委托订单类型
 */
// 限价
const val ORDER_TYPE_LIMIT = "Limit"
// 市价
const val ORDER_TYPE_MARKET = "Market"
