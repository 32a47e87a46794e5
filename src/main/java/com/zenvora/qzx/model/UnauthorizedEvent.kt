package com.zenvora.qzx.model

/**
 * 未授权的事件
 */
class UnauthorizedEvent
