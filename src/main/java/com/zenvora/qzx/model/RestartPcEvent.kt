package com.zenvora.qzx.model

/**
 * 重启交易端事件
 */
class RestartPcEvent
