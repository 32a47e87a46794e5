package com.zenvora.qzx.model

/**
 * 未读消息发生改变的事件
 */
class UnReadMsgChangedEvent
