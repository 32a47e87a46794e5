package com.zenvora.qzx.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.model.ADSBean
import kotlinx.android.synthetic.main.view_custom_banner.view.*
import java.util.Timer
import java.util.TimerTask

class CustomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private var position: Int = 0

    private var size: Int = 0

    private val mAdapter by lazy {
        CustomBannerAdapter()
    }

    private var timer: Timer? = null

    private val itemWidth by lazy {
        ConvertUtils.dp2px(190f)
    }
    private val margin by lazy {
        ConvertUtils.dp2px(10f)
    }

    // Advances the banner by one item per tick; the first step also centres the second item. A
    // TimerTask runs once only, so each start takes a new one, and each step runs on the main
    // thread, where the list scrolls and setData writes position and size.
    private val timerTask: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                post {
                    // Wraps once the last index is passed, so the next tick scrolls back to the
                    // first item.
                    if (position == size) {
                        position = 0
                    }
                    when (position) {
                        // Ends use position scrolling; middle items scroll by pixels, so offsets
                        // assume the previous step finished.
                        0, size - 1 -> rcv_view.smoothScrollToPosition(position)
                        else -> {
                            rcv_view.smoothScrollBy(when (position) {
                                1 -> {
                                    val mainWidth = width
                                    // At density 1 with a 360 px view: 190 + 10 + 95 - 180
                                    // = 115 px, centring item 1.
                                    itemWidth + margin + itemWidth / 2 - mainWidth / 2
                                }
                                else -> itemWidth + margin
                            }, 0)
                        }
                    }
                    position++
                }
            }
        }

    init {
        inflate(context, R.layout.view_custom_banner, this)
        rcv_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcv_view.adapter = mAdapter
    }

    fun setData(data: List<ADSBean>) {
        // The timer task reads size to know when to wrap.
        size = data.size
        mAdapter.setNewData(data)
        start()
    }

    private fun start() {
        // The timer of the previous setData is ended first, so one timer ticks at a time.
        timer?.cancel()
        timer = Timer()
        // First tick after 3 s, then every 3 s.
        timer?.scheduleAtFixedRate(timerTask, 3000, 3000)
    }

    fun stop() {
        timer?.cancel()
    }
}
