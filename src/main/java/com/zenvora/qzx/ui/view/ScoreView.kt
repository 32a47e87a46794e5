/*
 * Fills a score panel from a TreasureMap and spins four decorative images. setData writes six
 * sub-scores through setScore, plus the total and the result text, and then starts a rotation on
 * each image through playAnimation. release stops those rotations. Sell slots use the profit
 * colour and buy slots use the loss colour.
 */
package com.zenvora.qzx.ui.view

import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.ui.service.ColorService
import com.zenvora.qzx.util.round

class ScoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.view_score, this)
    }

    /**
     * Can be called again with new data: each call rewrites every text and replaces the rotations
     * with fresh ones. Sell slots take uptrend, oversell and bottom; buy slots take top, overbuy
     * and downtrend.
     */
    fun setData(treasureMap: TreasureMap) {
        val profitColor = ColorService.getProfitColor()
        val lossColor = ColorService.getLossColor()

        val sellTop = findViewById<SuperButton>(R.id.tv_score_sell_top)
        setScore(sellTop, profitColor, treasureMap.uptrend)

        val sellMiddle = findViewById<SuperButton>(R.id.tv_score_sell_middle)
        setScore(sellMiddle, profitColor, treasureMap.oversell)

        val sellBottom = findViewById<SuperButton>(R.id.tv_score_sell_bottom)
        setScore(sellBottom, profitColor, treasureMap.bottom)

        val buyTop = findViewById<SuperButton>(R.id.tv_score_buy_top)
        setScore(buyTop, lossColor, treasureMap.top)

        val buyMiddle = findViewById<SuperButton>(R.id.tv_score_buy_middle)
        setScore(buyMiddle, lossColor, treasureMap.overbuy)

        val buyBottom = findViewById<SuperButton>(R.id.tv_score_buy_bottom)
        setScore(buyBottom, lossColor, treasureMap.downtrend)

        val tvTotalScore = findViewById<TextView>(R.id.tv_score)
        // The total gets the same rounding as the sub-scores but not the 0.0-to-0 swap.
        tvTotalScore.text = "${treasureMap.total.round(1).toPlainString()}分"

        val tvResult = findViewById<TextView>(R.id.tv_result)
        tvResult.text = treasureMap.result

        // Each image gets its own duration per cycle (6, 10, 12 and 14 seconds), so the images
        // turn at different speeds.
        val rotateIvBottom = findViewById<ImageView>(R.id.iv_bottom_positive)
        playAnimation(rotateIvBottom, R.anim.positive_rotate, 6000)

        val rotateIvMiddle = findViewById<ImageView>(R.id.iv_middle_negative)
        playAnimation(rotateIvMiddle, R.anim.negative_rotate, 10000)

        val rotateIvSide = findViewById<ImageView>(R.id.iv_side_negative)
        playAnimation(rotateIvSide, R.anim.negative_rotate, 12000)

        val rotateIvTop = findViewById<ImageView>(R.id.iv_top_negative)
        playAnimation(rotateIvTop, R.anim.negative_rotate, 14000);
    }

    /**
     * Loads a new Animation on every call, so no two images share an instance. The duration and
     * linear interpolator set here give a constant speed, and startAnimation replaces any
     * animation the view already had.
     */
    private fun playAnimation(view: View, animID: Int, duration: Long) {
        val animation = AnimationUtils.loadAnimation(view.context, animID)
        animation.repeatMode = Animation.RESTART
        animation.duration = duration
        animation.interpolator = LinearInterpolator()
        view.startAnimation(animation)
    }

    /**
     * Each setter styles the text appended just before it: the number gets the given colour at
     * size 20, and the 分 suffix is gray at size 12. Only the exact text 0.0 is swapped, so 0.0
     * shows as 0分 while 12.5 shows as 12.5分.
     */
    private fun setScore(textView: TextView, color: Int, score: String) {
        val big = score.round(1)
        val normalized = big.toPlainString()

        textView.text = SpannableStringUtils.Builder().
                append(if (normalized == "0.0") "0" else normalized).
                setForegroundColor(color).
                setFontSize(20, true).
                append("分").
                setFontSize(12, true).
                setForegroundColor(ContextCompat.getColor(textView.context, R.color.color_gray39)).
                create()
    }

    fun release() {
        clearAnimation()
        findViewById<ImageView>(R.id.iv_bottom_positive).clearAnimation()
        findViewById<ImageView>(R.id.iv_middle_negative).clearAnimation()
        findViewById<ImageView>(R.id.iv_side_negative).clearAnimation()
        findViewById<ImageView>(R.id.iv_top_negative).clearAnimation()
    }

}
