/*
 * Bundles caller-supplied idfa and phone with device and app details that fill themselves in from
 * helper calls when omitted.
 */
package com.zenvora.qzx.model

import com.blankj.utilcode.util.AppUtils
import com.meituan.android.walle.WalleChannelReader
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.util.getDeviceBrand
import com.zenvora.qzx.util.getNetWorkStatus
import com.zenvora.qzx.util.getSystemModel

/**
 * Defaults are evaluated anew at every construction, so each instance reads current values;
 * passing an argument skips that lookup.
 */
class OpenApp(
    var idfa: String?,
    var phone: String?,

    var b: String? = getDeviceBrand(), // 品牌
    var m: String? = getSystemModel(), // 机型
    var n: String? = getNetWorkStatus(), // 网络状态
    var ch: String? = WalleChannelReader.getChannel(QZXApp.getContext()), // 渠道码
    var o: String = "Android", // 操作系统
    var v: String = AppUtils.getAppVersionName() // 应用版本

)
