/*
 * Describes one strategy buy or sell signal drawn on a chart, with price and volume kept as
 * strings. It picks a red or green icon name from type and direction. It can also build a
 * SignalDirectionData that carries only its direction, time and type.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

class StrategySignalChart : Serializable {
    /*** 买卖信号类型  OPEN、ADD、CLOSE、STOP_LOSS、TAKE_PROFIT */
    var type: String? = null

    var position: String? = null
    var instNm: String? = null
    var inst: String? = null
    var exchangeId: String? = null
    /*** 触发时间 */
    var t: Long = 0L

    /*** 信号价格触发时的最新价格 */
    var price: String? = null
    /*** 触发成交量 */
    var volume: String? = null
    /*** 策略id */
    var strategyId: String? = null
    /*** 信号方向：LONG/多 、SHORT/空 */
    var direction: String = ""

    // 当前信号是多头 ，多、LONG
    val isLong: Boolean
        get() = "LONG" == direction || "多" == direction

    /**
     * 规范
     * OPEN  开仓
     * ADD  追加
     * STOP_LOSS 减仓
     * TAKE_PROFIT 减仓
     * CLOSE 平仓
     */
    val iconName: String
        get() {
            // Red is chosen only when direction is exactly LONG. Any other value, 多 included, gets
            // green. A null or unlisted type matches no branch and returns the empty string.
            when (type) {
                //开仓
                "OPEN" -> {
                    return if (direction == "LONG") {// 多
                        "open_red"
                    } else {
                        "open_green"
                    }
                }
                //加仓
                "ADD" -> {
                    return if (direction == "LONG") {// 多
                        "add_red"
                    } else {
                        "add_green"
                    }
                }
                // 平仓，减仓
                "CLOSE", "STOP_LOSS", "TAKE_PROFIT" -> {
                    return if (direction == "LONG") {
                        // 多
                        "close_red"
                    } else {
                        "close_green"
                    }

                }
            }
            return ""
        }

    val signalDirectionData: SignalDirectionData
        get() {
            // Content is empty and price and volume are zero, so the string price and volume are
            // not carried over. The result's signal property is an empty string even when type is
            // DIRECTION.
            return SignalDirectionData("", direction, 0.0, t, type, 0)
        }

}
