/*
 * Shows a popup that describes one strategy signal. setData fills the direction, price, size and
 * time text, and setPosition picks which side frame and which corner arrow is visible. Views are
 * looked up once in init and kept in nullable fields, so later calls update them in place. The
 * trade button posts an OpenOrderEvent carrying the last signal given to setData and then closes
 * the popup, while the close icon only dismisses it.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.zenvora.quotechart.R
import com.zenvora.quotechart.config.ThemeConfig
import com.zenvora.quotechart.dataprovide.KlineDataProvider
import com.zenvora.quotechart.model.OpenOrderEvent
import com.zenvora.quotechart.model.StrategySignalChart
import com.zenvora.quotechart.utils.gone
import com.zenvora.quotechart.utils.show
import com.zenvora.quotechart.utils.FormatUtil
import com.zenvora.quotechart.utils.toMillisecond
import org.greenrobot.eventbus.EventBus

class OrderPopView(context: Context) : PopupWindow(context) {

    /**
     * Codes accepted by setPosition: LEFT_* shows the left frame and RIGHT_* the right frame, with
     * TOP or BOTTOM choosing the arrow inside it.
     */
    companion object {
        const val LEFT_TOP = 1
        const val LEFT_BOTTOM = 2
        const val RIGHT_TOP = 3
        const val RIGHT_BOTTOM = 4
    }

    /**
     * Last signal passed to setData. It stays null until then, so the trade button would post an
     * event with null data.
     */
    private var mSignalData: StrategySignalChart? = null

    /**
     * Colours are read from the theme on first use and then kept. The rising colour marks long
     * signals and the falling colour marks short ones.
     */
    private val red by lazy { ThemeConfig.themeConfig.kline.candle_increasing_color }

    private val green by lazy { ThemeConfig.themeConfig.kline.candle_decreasing_color }

    private var tvDir: TextView? = null
    private var tvPrice: TextView? = null
    private var tvHand: TextView? = null
    private var tvHandNum: TextView? = null
    private var tvTime: TextView? = null

    private var ivLeftTop: ImageView? = null
    private var ivLeftBottom: ImageView? = null
    private var ivRightTop: ImageView? = null
    private var ivRightBottom: ImageView? = null
    private var flLeft: FrameLayout? = null
    private var flRight: FrameLayout? = null

    init {
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.view_order_pop, null)
        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable())
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true

        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)
        val btnToTrade = contentView.findViewById<Button>(R.id.btn_trade)
        ivClose.setOnClickListener {
            dismiss()
        }
        btnToTrade.setOnClickListener {
            //去交易
            EventBus.getDefault().post(OpenOrderEvent(mSignalData))
            dismiss()
        }
        tvDir = contentView.findViewById(R.id.tv_dir)
        tvPrice = contentView.findViewById(R.id.tv_price)
        tvHand = contentView.findViewById(R.id.tv_hand)
        tvHandNum = contentView.findViewById(R.id.tv_hand_num)
        tvTime = contentView.findViewById(R.id.tv_time)

        ivLeftTop = contentView.findViewById(R.id.iv_left_top)
        ivLeftBottom = contentView.findViewById(R.id.iv_left_bottom)
        ivRightTop = contentView.findViewById(R.id.iv_right_top)
        ivRightBottom = contentView.findViewById(R.id.iv_right_bottom)
        flLeft = contentView.findViewById<FrameLayout>(R.id.fl_left)
        flRight = contentView.findViewById<FrameLayout>(R.id.fl_right)
    }

    fun setData(signalChart: StrategySignalChart) {
        mSignalData = signalChart
        tvDir?.text = getOpenCloseState(signalChart.direction, signalChart.type)
        tvPrice?.text = signalChart.price
        tvPrice?.setTextColor(if (signalChart.isLong) red else green)

        // When position is null or empty, the row shows the volume under one label; otherwise it
        // shows the position under the other label.
        if (signalChart.position.isNullOrEmpty()) {
            tvHand?.text = "手数："
            tvHandNum?.text = signalChart.volume
        } else {
            tvHand?.text = "仓位："
            tvHandNum?.text = signalChart.position
        }

        // The time shown is the signal time t, converted with toMillisecond, plus (period × 60 −
        // 1) seconds. With indexStrategyPeroid 5 the offset is (300 − 1) × 1000 = 299000 ms, so a
        // signal at 10:00:00 displays as 10:04:59.
        val offset =
            (KlineDataProvider.indexStrategyPeroid.toInt() * 60 - 1) * 1000L
        tvTime?.text = FormatUtil.time2Str(toMillisecond(signalChart.t) + offset, "HH:mm:ss")
    }

    /**
     * Only the four companion codes change anything; any other value leaves every frame and arrow
     * as it was. Each branch hides the opposite frame and the other arrow on the chosen side.
     */
    fun setPosition(position: Int) {
        when (position) {
            LEFT_TOP -> {
                flLeft?.show()
                flRight?.gone()
                ivLeftTop?.show()
                ivLeftBottom?.gone()
            }
            LEFT_BOTTOM -> {
                flLeft?.show()
                flRight?.gone()
                ivLeftTop?.gone()
                ivLeftBottom?.show()
            }
            RIGHT_TOP -> {
                flLeft?.gone()
                flRight?.show()
                ivRightTop?.show()
                ivRightBottom?.gone()
            }
            RIGHT_BOTTOM -> {
                flLeft?.gone()
                flRight?.show()
                ivRightTop?.gone()
                ivRightBottom?.show()
            }
        }
    }


    /**
     * @param dir  LONG 买入  SHORT 卖出
     * @param operate  操作类型 STOP_LOSS 止损	TAKE_PROFIT 止盈	CLOSE 平仓	OPEN 开仓	ADD 加仓
     */
    private fun getOpenCloseState(dir: String?, operate: String?): String {
        // TAKE_PROFIT, CLOSE and STOP_LOSS give a closing label, and ADD or OPEN give an opening
        // one, chosen by LONG or SHORT. A null or unknown dir or operate yields an empty string.
        when (operate) {
            "TAKE_PROFIT", "CLOSE", "STOP_LOSS" -> {
                return when (dir) {
                    "LONG" -> "买平"
                    "SHORT" -> "卖平"
                    else -> ""
                }
            }
            "ADD", "OPEN" -> {
                return when (dir) {
                    "LONG" -> "买开"
                    "SHORT" -> "卖开"
                    else -> ""
                }
            }
            else -> return ""
        }
    }
}
