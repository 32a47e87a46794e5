package com.zenvora.qzx.model

import android.os.Build
import java.io.Serializable

class BindingGetuiReq : Serializable {
    var appVersion: String? = null//App版本号
    var deviceSystem: String = "android"//设备系统 android ios
    var deviceSystemVersion: String? = null//设备系统版本号
    /**
     * This is filled from Build.MODEL when each instance is created, so callers need not set it.
     */
    var deviceModel: String = Build.MODEL//设备型号
    var deviceToken: String? = null// cid，根据 cid  进行推送消息
    var idfa: String = ""// 苹果独有的 idfa 标示符
    var imei: String? = null// 安卓独有的 imei 字段标示符
    var userId: String? = null
}
