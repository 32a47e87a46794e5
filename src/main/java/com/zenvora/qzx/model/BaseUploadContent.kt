package com.zenvora.qzx.model

/**
 * This is a plain class, not a data class, so equality compares references rather than fields.
 */
class BaseUploadContent(
        //网络路径
        var u:String?,
        //拓展名
        var e:String?,
        //扩展类型
        var et: String?,
        //时长（只有音频有）
        var t: Long = 0,
        //服务器返回的数据
        var d:Any?) {
}
