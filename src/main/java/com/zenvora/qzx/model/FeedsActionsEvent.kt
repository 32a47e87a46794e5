package com.zenvora.qzx.model

/**
 * @Description 信息流操作
 */
class FeedsActionsEvent
