/*
 * Holds the mutable order parameters, mostly strings, plus the tick step and the held and
 * available position volumes.
 */
package com.zenvora.qzx.model

/**
 * desc  : 下单时主要的参数模型
 */
class ReportOrderParams {
    var isSelfSetPrice = false //是否手动输入卖价
    var orderRef: String? = ""

    var dir = ""
    var exchangeId: String? = ""
    var instrumentId: String? = ""
    var productID: String? = ""
    var instName: String? = ""
    var offsetFlag: String? = ""
    var orderPrice: String? = ""
    var orderVolume: String? = ""
    var orderCommand: String? = ""
    var minVolume: String? = ""
    var springPrice: String? = ""


    //合约信息
    var step = 0f //最小跳动


    var positionVolume: Int? = 0 //当前持仓量
    var ydPositionVolume = 0 //当前持仓昨仓量
    var todayPositionVolume = 0  //当前持仓今仓量


    var availablePositionVolume = 0 //当前总的可用仓位
    var todayAvailablePositionVolume = 0  //当前可用今仓仓位

    /**
     * Computed once at creation, when both inputs are still 0, so it starts at 0; later changes to
     * either input do not update it.
     */
    var ydAvailable//当前可用昨仓量
            = availablePositionVolume - todayAvailablePositionVolume


    var swapOrderFlag: String? = "" //换仓指令


}
