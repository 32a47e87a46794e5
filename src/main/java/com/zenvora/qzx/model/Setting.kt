/*
 * Six nullable strings in a data class, so equality compares all fields.
 */
package com.zenvora.qzx.model

data class Setting(val 交易服务器 : String?, val 产品信息 : String?, val 产品名称 : String?,
                   val 授权编码 : String?, val 经纪商代码 : String?, val 行情服务器 : String?)
