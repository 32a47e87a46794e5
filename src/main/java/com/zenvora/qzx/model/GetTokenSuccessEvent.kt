package com.zenvora.qzx.model

/**
 * 描述：获取token事件
 */
class GetTokenSuccessEvent
