package com.zenvora.qzx.model

/**
 * 登录事件
 */
class LoginEvent
