package com.zenvora.qzx.model

/**
 * 消息条数
 */
class QueryMsgCountEvent(val msgCount: Int)
