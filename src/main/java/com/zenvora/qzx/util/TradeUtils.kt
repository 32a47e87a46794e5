/*
 * Turns raw order and trade fields into display text and colours: order-state codes become Chinese
 * labels, and direction and open/close codes become Chinese action labels. Directions and signed
 * numbers map to the profit, loss or neutral colour from ColorService. The TextView and
 * LeftMiddleItemView helpers combine rounding, colour choice and sign formatting in one call.
 * Every lookup accepts null and falls back to an empty string or the neutral colour instead of
 * failing.
 */
package com.zenvora.qzx.util

import android.widget.TextView
import com.zenvora.base.widget.LeftMiddleItemView
import com.zenvora.qzx.ui.service.ColorService

//未报
const val NOT_REPORTED = "NotReported"
//待报
const val TO_BE_REPROTED = "ToBeReported"
//已报
const val REPORTED = "Reported"
//已报待撤
const val REPORTED_TO_BE_CANCEL = "ReportedToBeCancel"
//部成待撤
const val PARTS_TRADED_TO_BE_CANCEL = "PartsTradedToBeCancel"
//部成
const val PARTS_TRADED = "PartsTrade"
//已成
const val TRADED = "Traded"
//已撤
const val CANCELED = "Canceled"
//部撤
const val CANCELED_WITH_PARTS_TRADED = "CanceledWithPartsTraded"
//废单
const val ABANDONED = "Abandoned"
//撤废
const val CANCEL_FAILED = "CancelFailed"
//报单确认
const val CONFIRMED = "Confirmed"
//待确认
const val TO_BE_CONFIRMED ="ToBeConfirmed"

/**
 * Null or any unlisted code returns an empty string, so the label simply shows nothing. CONFIRMED
 * maps to a label that differs from its comment above.
 */
fun getOrderState(state : String?):String{
    return when(state){
        //未报
        NOT_REPORTED -> "未报"
        //待报
        TO_BE_REPROTED -> "待报"
        //已报
        REPORTED -> "已报"
        //已报待撤
        REPORTED_TO_BE_CANCEL -> "已报待撤"
        //部成待撤
        PARTS_TRADED_TO_BE_CANCEL -> "部成待撤"
        //部成
        PARTS_TRADED -> "部成"
        //已成
        TRADED -> "已成"
        //已撤
        CANCELED -> "已撤"
        //部撤
        CANCELED_WITH_PARTS_TRADED -> "部撤"
        //废单
        ABANDONED -> "废单"
        //撤废
        CANCEL_FAILED -> "撤废"
        //报单确认
        CONFIRMED -> "已确认"
        //待确认
        TO_BE_CONFIRMED ->"待确认"
        else->""
    }
}


/**
 * Both the operation and the direction accept English or Chinese spellings. A mismatch in either
 * one yields an empty string. For example, ("Sell", "平今") resolves to the CloseToday branch and
 * then the short branch, giving "卖平今".
 */
fun getOpenCloseState(dir : String?,operate : String?):String{
    return when(operate){
        "Open","开"->{
            when(dir){
                "多","Buy","LONG" -> {
                    "买开"
                }
                "空" ,"Sell","SHORT"->{
                    "卖开"
                }
                else->""
            }
        }
        "Close","平"->{
            when(dir){
                "多","Buy","LONG" -> {
                    "买平"
                }
                "空" ,"Sell","SHORT"->{
                    "卖平"
                }
                else->""
            }
        }
        "CloseToday", "平今"->{
            when(dir){
                "多","Buy","LONG" -> {
                    "买平今"
                }
                "空" ,"Sell","SHORT"->{
                    "卖平今"
                }
                else->""
            }
        }
        "CloseYesterday","平昨"->{
            when(dir){
                "多","Buy","LONG" -> {
                    "买平昨"
                }
                "空" ,"Sell","SHORT"->{
                    "卖平昨"
                }
                else->""
            }
        }
        else ->""
    }
}
/**
 * Collapses the three spellings of each side into "LONG" or "SHORT", with an empty string for
 * anything else.
 */
fun getDirStr(dir : String?):String{
    return when(dir){
        "多","Buy","LONG" -> {
            "LONG"
        }
        "空" ,"Sell","SHORT"->{
            "SHORT"
        }
        else->""
    }
}
/**
 * Long maps to the profit colour and short to the loss colour. Null or unknown directions get the
 * neutral colour.
 */
fun getColorByDir(dir : String?) :Int{
    return when(dir){
       "多","Buy","LONG" ->{
            ColorService.profitColor
        }
        "空" ,"Sell","SHORT"->{
            ColorService.lossColor
        }
        else ->{
            ColorService.natureColor
        }
    }
}
/**
 * Compares against midleValue rather than zero when one is given. NaN fails both comparisons, so
 * it falls through to the neutral colour.
 */
fun Double.getColorByValue(midleValue : Int = 0):Int{
    return when{
        this > midleValue ->{
            ColorService.profitColor
        }
        this < midleValue ->{
            ColorService.lossColor
        }
        else ->{
            ColorService.natureColor
        }
    }
}

fun Int.getColorByValue(midleValue : Int = 0):Int{
    return when{
        this > midleValue ->{
            ColorService.profitColor
        }
        this < midleValue ->{
            ColorService.lossColor
        }
        else ->{
            ColorService.natureColor
        }
    }
}

@JvmName("getColorByValueOfDouble") fun getColorByValue(value: Double, midleValue: Int = 0) = value.getColorByValue(midleValue)
@JvmName("getColorByValueOfInt") fun getColorByValue(value: Int, midleValue: Int = 0) = value.getColorByValue(midleValue)
/**
 * Prints the double's own toString, so 1.5 gives "+1.5%" and -2.0 gives "-2.0%". Zero and NaN give
 * "--".
 */
fun Double.addSignal() :String{
    return when{
        this > 0 ->{
            "+$this%"
        }
        this < 0 ->{
            "$this%"
        }
        else ->{
            "--"
        }
    }
}
/**
 * Null or empty input shows "--" in the neutral colour. Otherwise the string is rounded to 2
 * places, parsed, coloured by its sign and formatted with addSignal.
 */
fun TextView.setTextAndColor(value : String ?){
    if (value.isNullOrEmpty()){
        setTextColor(ColorService.natureColor)
        setText("--")
    }else {
        val doubleValue = value.round(2).toDouble()
        setTextColor(doubleValue.getColorByValue())
        setText(doubleValue.addSignal())
    }
}
/**
 * Same flow as the TextView version, applied to a LeftMiddleItemView.
 */
fun LeftMiddleItemView.setTextAndColor(value : String ?){
    if (value.isNullOrEmpty()){
        setTextColor(ColorService.natureColor)
        setText("--")
    }else {
        val doubleValue = value.round(2).toDouble()
        setTextColor(doubleValue.getColorByValue())
        setText(doubleValue.addSignal())
    }
}
