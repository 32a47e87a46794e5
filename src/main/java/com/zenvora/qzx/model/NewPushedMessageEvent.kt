package com.zenvora.qzx.model

/**
 *  @文件名:   NewPushedMessageEvent
 *  @描述：     收到了新的消息推送
 */
class NewPushedMessageEvent(var num: Int = 0)
