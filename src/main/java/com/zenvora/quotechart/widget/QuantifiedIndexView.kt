/*
 * Shows a closable badge for one quantified index. The index code picks an icon and a label, and
 * the close button runs a caller-set callback and then hides the badge. The layout is inflated in
 * init before the index is assigned, because the index setter writes into the inflated views.
 */
package com.zenvora.quotechart.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zenvora.quotechart.R
import com.zenvora.quotechart.utils.gone
import kotlinx.android.synthetic.main.view_quantified_indexes.view.*

class QuantifiedIndexView @JvmOverloads constructor(
    index: String,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var closeListener: () -> Unit = {}

    var index: String = ""
        set(value) {
            field = value
            // A code with no branch here is still stored, but the current icon and label stay
            // unchanged. "SBF_RB" and "JXHG_J" look the same as their base codes.
            when (value) {
                "SBF", "SBF_RB" -> {
                    iv_index.setImageResource(R.drawable.icon_three_axes)
                    tv_index.text = resources.getString(R.string.index_sbf)
                }
                "JXHG", "JXHG_J" -> {
                    iv_index.setImageResource(R.drawable.icon_turtle)
                    tv_index.text = resources.getString(R.string.index_jxhg)
                }
                "JJD" -> {
                    iv_index.setImageResource(R.drawable.icon_snipe_zone)
                    tv_index.text = resources.getString(R.string.index_jjd)
                }
                "HJTD" -> {
                    iv_index.setImageResource(R.drawable.icon_golden_zone)
                    tv_index.text = resources.getString(R.string.index_hjtd)
                }
                "NCLWG" -> {
                    iv_index.setImageResource(R.drawable.icon_lines_zones)
                    tv_index.text = resources.getString(R.string.index_nclwg)
                }
            }
        }

    init {
        inflate(context, R.layout.view_quantified_indexes, this)

        iv_close.setOnClickListener {
            closeListener.invoke()
            // Inside the listener, this is the whole badge rather than the close button, so the
            // badge itself is passed to gone after the callback runs.
            gone(this)
        }

        // The constructor parameter shadows the property, so this. is needed for the setter to
        // run.
        this.index = index
    }

    fun setOnCloseListener(closeListener: () -> Unit) {
        this.closeListener = closeListener
    }

}
