/*
 * A single chart tab: it inflates its layout, reads its label, colours and flags from XML
 * attributes, and sets its starting look. select later switches the label colour and hides or
 * shows the underline, while the other public methods replace the label or toggle the red and blue
 * dots on their own.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.zenvora.quotechart.R
import com.zenvora.quotechart.utils.showElseGone
import com.zenvora.quotechart.utils.showElseInvisible
import kotlinx.android.synthetic.main.view_tab_item.view.*

class TabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    // Label colour while selected; it falls back to the chart_tab_selected colour resource when
    // the attribute is absent.
    private var selectColor: Int = 0
    private var unselectColor: Int = 0
    private var lineColor: Int = 0
    private var isMore: Boolean = false

    init {
        inflate(context, R.layout.view_tab_item, this)
        context.obtainStyledAttributes(attrs, R.styleable.TabItemView).run {
            text1.text = getString(R.styleable.TabItemView_text)

            selectColor =
                getColor(
                    R.styleable.TabItemView_selectColor,
                    ContextCompat.getColor(context, R.color.chart_tab_selected)
                )

            unselectColor =
                getColor(
                    R.styleable.TabItemView_unselectColor,
                    ContextCompat.getColor(context, R.color.chart_tab_unselected)
                )
            lineColor =
                getColor(
                    R.styleable.TabItemView_lineColor,
                    ContextCompat.getColor(context, R.color.chart_tab_selected)
                )
            isMore =
                    getBoolean(R.styleable.TabItemView_isMore, false)
            val showLine =
                    getBoolean(R.styleable.TabItemView_showLine, false)


            // This must run after the colours above are assigned, or the label would be painted
            // with colour 0.
            select(getBoolean(R.styleable.TabItemView_isSelect, false))

            text1.text = getString(R.styleable.TabItemView_text)

            iv_more.showElseGone { isMore }
            // This runs after select, so at start showLine decides the underline. For example,
            // isSelect true with showLine false leaves the line gone until the next select(true).
            view_line.showElseGone { showLine }

            // The TypedArray must not be read after recycle, so this stays last.
            recycle()
        }
    }

    fun showElseGoneBottom(isShow: Boolean) {

        // Invisible rather than gone keeps the line's space, so the label does not shift.
        view_line.showElseInvisible { isShow }
    }

    fun setMoreText(str: CharSequence) {
        // TabItemGroupView uses this to reset its last tab's label.
        text1.text = str
    }

    /**
     * 红色的点
     */
    fun showElseGoneRedDot(isShow: Boolean) {
        // Gone also frees the dot's space in the layout.
        iv_red_dot.showElseGone { isShow }
    }

    /**
     * 蓝色的点
     */
    fun showElseGoneBlueDot(isShow: Boolean) {
        iv_blue_dot.showElseGone { isShow }
    }

    fun select(isSelect: Boolean) {
        text1.setTextColor(if (isSelect) selectColor else unselectColor)
        view_line.showElseInvisible { isSelect }
    }
}
