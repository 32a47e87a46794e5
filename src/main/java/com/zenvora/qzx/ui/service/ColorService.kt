/*
 * Supplies app-wide colors for profit, loss, neutral, gray and black text, each read once from a
 * color resource through the application context on first use and then reused. Callers pick profit
 * or loss with a boolean or with a lambda that is run on every call.
 */
package com.zenvora.qzx.ui.service

import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.zenvora.qzx.R

object ColorService {

    /**
     * Profit takes R.color.master_red and loss takes R.color.master_green, so changing either
     * resource changes every screen that uses these getters.
     */
    private val dsProfit by lazy { ContextCompat.getColor(Utils.getContext(), R.color.master_red) }
    val profitColor: Int
        get() = dsProfit
    private val dsLoss by lazy { ContextCompat.getColor(Utils.getContext(), R.color.master_green) }
    val lossColor: Int
        get() = dsLoss
    private val dsNature by lazy { ContextCompat.getColor(Utils.getContext(), R.color.color_gray26) }
    val natureColor: Int
        get() = dsNature
    private val dsGray by lazy { ContextCompat.getColor(Utils.getContext(), R.color.color_gray40) }
    val gray: Int
        get() = dsGray
    private val dsBlack by lazy { ContextCompat.getColor(Utils.getContext(), R.color.color_black19) }
    val black: Int
        get() = dsBlack

    /**
     * The property getter already uses the JVM name getProfitColor, so these functions need other
     * JVM names to compile; Kotlin callers can use either form.
     */
    @JvmName("profitColorOf")
    fun getProfitColor() = profitColor

    @JvmName("lossColorOf")
    fun getLossColor() = lossColor

    @JvmName("natureColorOf")
    fun getNatureColor() = natureColor

    fun getProfitOrLossColor(buyLong: Boolean): Int {
        return if (buyLong) profitColor else lossColor
    }

    fun getProfitOrLossColor(block: () -> Boolean): Int {
        return if (block()) profitColor else lossColor
    }
}
