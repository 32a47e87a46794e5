/*
 * Holds one pushed signal message and turns its type and direction into display values. The signal
 * text is returned only for DIRECTION messages, and the icon name is chosen first by type, then by
 * whether direction equals LONG.
 */
package com.zenvora.quotechart.model

import java.io.Serializable

data class SignalDirectionData(

    val content: String?,

    val direction: String?,
    val price: Double?,
    /***消息推送时间*/
    val t: Long?,
    /*** 操作标识*/
    val type: String?,
    val volume: Int?
) : Serializable {

    val isDirection: Boolean get() = (type == "DIRECTION")

    val isLong: Boolean get() = (direction == "LONG")

    /**
     * Non-DIRECTION messages give an empty string, not null, while a DIRECTION message with null
     * content gives null.
     */
    val signal: String?
        get() {
            return if (type == "DIRECTION") {
                content
            } else {
                ""
            }
        }

    /**
     * 规范
     * OPEN  开仓
     * ADD  追加
     * STOP_LOSS 减仓
     * TAKE_PROFIT 减仓
     * CLOSE 平仓
     * DIRECTION 无图标
     */
    fun getIconName(): String? {
        // OPEN and ADD share the open icons and DIRECTION gets no icon. Any other type, null
        // included, falls through to the close icons. Any direction other than exactly LONG, null
        // included, picks the down variant.
        when (type) {
            //开仓
            "OPEN" -> {
                return if (direction == "LONG") {// 多
                    "triple_open_up"
                } else {
                    "triple_open_down"
                }
            }
            //加仓
            "ADD" -> {
                return if (direction == "LONG") {// 多
                    "triple_open_up"
                } else {
                    "triple_open_down"
                }
            }
            "DIRECTION" -> return null
            // 平仓，减仓及其它
            else -> {
                return if (direction == "LONG") {// 多
                    "triple_close_up"
                } else {
                    "triple_close_down"
                }
            }
        }
    }

}
