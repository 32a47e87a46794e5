package com.zenvora.qzx.ui.dialog

/**
 * User-facing labels for the three login modes.
 */
const val BASE_LOGIN = "经典模式登录"
const val CLASSICS_LOGIN = "基础模式登录"
const val QUANTIFY_LOGIN = "量化模式登录"
