/*
 * Holds client and device details for a login alongside idfa and phone, the only two arguments
 * callers must pass.
 */
package com.zenvora.qzx.model

import com.blankj.utilcode.util.AppUtils
import com.meituan.android.walle.WalleChannelReader
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.util.getDeviceBrand
import com.zenvora.qzx.util.getNetWorkStatus
import com.zenvora.qzx.util.getSystemModel

/**
 * Default arguments are evaluated at each construction, so brand, network status, channel and
 * version are read then.
 */
class LoginSuccess(
    var t: String = "w", // 客户端类型
    var idfa: String?,
    var phone: String?,
    var b: String? = getDeviceBrand(), // 设备品牌
    var m: String? = getSystemModel(), // 设备型号
    var n: String? = getNetWorkStatus(), // 网络状态
    var ch: String?= WalleChannelReader.getChannel(QZXApp.context), // 渠道
    var o: String = "Android", // 系统
    var v: String = AppUtils.getAppVersionName() // 应用版本
)
