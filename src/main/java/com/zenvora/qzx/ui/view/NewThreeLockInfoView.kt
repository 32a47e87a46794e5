/*
 * Shows a title, a horizontal list of modules from the adapter, and three buttons that select list
 * positions 0, 1 and 2. The scroll listener adds up horizontal movement and, once scrolling stops,
 * snaps to the position that the total falls in. The snap and each button both go through
 * scrollToPosition, which restyles the buttons and then smooth-scrolls the list. setData fills the
 * title, the adapter and the link that the detail text opens.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.helper.ShapeBuilder
import com.allen.library.shape.ShapeButton
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.home.ThreeLock
import com.zenvora.qzx.ui.adapter.TripleLockIntroduceAdapter
import com.zenvora.qzx.util.createVerticalDividerItemDecoration

class NewThreeLockInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val radius by lazy { ConvertUtils.dp2px(12f).toFloat() }
    /**
     * Taken as the width of one list item when the accumulated scroll offset is turned into a
     * position.
     */
    private val itemWidth by lazy { ConvertUtils.dp2px(320f) }
    private val orange by lazy { Color.parseColor("#FF5B28") }
    private val blue by lazy { Color.parseColor("#3D4CBB") }
    private val yellow by lazy { Color.parseColor("#FFB400") }
    private val gray by lazy { Color.parseColor("#EAEBEC") }
    private val grayText by lazy { Color.parseColor("#7F8593") }
    private val mAdapter by lazy { TripleLockIntroduceAdapter() }
    /**
     * Set only by setData; until then, tapping the detail text does nothing.
     */
    private var tripleUrl: String? = null

    init {
        inflate(context, R.layout.view_new_three_lock, this)

        findViewById<TextView>(R.id.tv_triple_lock_detail).setOnClickListener {
            //外链跳转
            tripleUrl?.let { ARouter.getInstance().build(Uri.parse(it)).navigation() }
        }
        // 锁详情
        findViewById<RecyclerView>(R.id.rcv_view).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAdapter
            addItemDecoration(createVerticalDividerItemDecoration(context, R.drawable.devide_10, 0))
        }

        findViewById<RecyclerView>(R.id.rcv_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // A running sum of every dx since the listener was attached, so it serves as the
            // list's current horizontal offset in pixels.
            var totalScrollX = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        when {
                            // Example with itemWidth at 640px: a total below 320 snaps to 0, a
                            // total above 960 snaps to 2, and anything from 320 to 960 snaps to 1.
                            totalScrollX < itemWidth / 2 -> {
                                scrollToPosition(0)
                            }
                            // The first clause can never be true here, because any total below
                            // half an item was already handled by the branch above; only the
                            // 1.5-item limit decides this branch.
                            itemWidth / 2 > totalScrollX || itemWidth + itemWidth / 2 < totalScrollX -> {
                                scrollToPosition(2)
                            }
                            else -> {
                                scrollToPosition(1)
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrollX += dx
            }
        }
        )
        // 选择item的按钮
        findViewById<ShapeButton>(R.id.btn_long_short).setOnClickListener {
            // The three buttons choose positions 0, 1 and 2 in the same order that the scroll
            // snapping uses.
            scrollToPosition(0)
        }

        findViewById<ShapeButton>(R.id.btn_buy_sell).setOnClickListener {
            scrollToPosition(1)
        }

        findViewById<ShapeButton>(R.id.btn_strong_weak).setOnClickListener {
            scrollToPosition(2)
        }


    }

    /**
     * The position is doubled into a child index of ll_title, so positions 0, 1 and 2 restyle the
     * children at 0, 2 and 4.
     */
    private fun scrollToPosition(position: Int) {
        onCheck(position * 2)
        findViewById<RecyclerView>(R.id.rcv_view).smoothScrollToPosition(position)
    }

    /**
     * Only the ShapeButton children are restyled. The one whose child index equals viewPosition
     * gets bold italic white text on the accent color, and every other one gets italic gray text
     * on a gray background.
     */
    private fun onCheck(viewPosition: Int) {
        val mParentLayout = findViewById<LinearLayout>(R.id.ll_title)
        if (mParentLayout != null) {
            for (i in 0 until mParentLayout.childCount) {
                val view = mParentLayout.getChildAt(i)
                if (view is ShapeButton) {
                    // The accent depends on the selected index: 0 gives orange, 2 gives blue, and
                    // any other value, such as 4 for position 2, gives yellow.
                    var realColor = when (viewPosition) {
                        0 -> orange
                        2 -> blue
                        else -> yellow
                    }
                    if (viewPosition == i) {
                        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC)
                        view.setTextColor(Color.WHITE)
                    } else {
                        realColor = gray
                        view.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC)
                        view.setTextColor(grayText)
                    }

                    // The rounded background is rebuilt for every button on each call, so a button
                    // that was highlighted before goes back to gray.
                    ShapeBuilder().setShapeCornersRadius(radius)
                        .setShapeSolidColor(realColor)
                        .setShapeType(GradientDrawable.RECTANGLE).into(view)
                }
            }

        }
    }

    /**
     * If attrs is null, nothing changes and the earlier title, link and modules stay in place.
     */
    fun setData(threeLock: ThreeLock) {
        threeLock.attrs?.let { attrs ->
            findViewById<TextView>(R.id.tv_title).apply {
                text = attrs.title
            }

            tripleUrl = attrs.link?.url

            mAdapter.setNewData(attrs.modules)
        }
    }
}
