/*
 * A wrapping layout that fills itself with SuperButton tag chips. The three-argument setData
 * builds clickable chips coloured by the current theme, highlights the one equal to groupTag, and
 * sends clicks to the lambda given to setOnItemClickListener. The one-argument setData builds
 * outlined chips with no click handler. Both variants remove existing children first, and setTheme
 * only affects chips built by later calls.
 */
package com.zenvora.qzx.news

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.base.util.replace
import com.zenvora.qzx.R

class TagListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WarpLinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val THEME_WHITE = 0
        const val THEME_BLACK = 1
    }

    private var theme = THEME_WHITE
    /**
     * Colours are resolved lazily on first use, from the view's context resources.
     */
    private val columnsColors by lazy {  ContextCompat.getColor(context, R.color.color_blue10) }
    private val productColors by lazy { ContextCompat.getColor(context,R.color.color_gray_50) }
    private val bgColor by lazy { ContextCompat.getColor(context,R.color.color_white_2)}
    private val blackBgColor by lazy { ContextCompat.getColor(context,R.color.color_gray43) }
    private val blackProductColors by lazy { ContextCompat.getColor(context,R.color.strategy_sub_text)}
    private val padding by lazy { ConvertUtils.dp2px(5f) }
    private val tagList by lazy { arrayListOf<String>() }
    /**
     * Defaults to a no-op, so chips clicked before a listener is set do nothing.
     */
    private var listener: ((String) -> Unit) = {}

    init {
        // Puts 10dp of space between chips both along a row and between wrapped rows.
        setHorizontal_Space(ConvertUtils.dp2px(10f))
        setVertical_Space(ConvertUtils.dp2px(10f))
        setGrivate(1)
    }

    /**
     * Only stores the value, so call it before setData; chips that already exist keep their
     * colours.
     */
    fun setTheme(theme: Int) {
        this.theme = theme
    }

    /***
     * Clickable tags; the one equal to groupTag is highlighted unless hideColumnTag is set
     */
    fun setData(hideColumnTag: Boolean, tags: ArrayList<String>, groupTag: String) {
        removeAllViews()
        // The loop iterates tagList after the replace, not the caller's list directly.
        tagList.replace(tags)
        for (tagText in tagList) {
            val tagButton = SuperButton(context)
            tagButton.text = tagText
            tagButton.textSize = 12f
            tagButton.setTextGravity(0)
            tagButton.setPadding(padding, 0, padding, 0)
            when {
                // Branch order matters because the highlight case wins over the theme. With
                // groupTag "A" and tags [A, B] in the black theme, A gets the blue text on bgColor
                // and B gets the black-theme colours.
                groupTag == tagText && !hideColumnTag -> {
                    tagButton.setTextColor(columnsColors)
                    tagButton.setShapeSolidColor(bgColor).setShapeCornersRadius(2f).setShapeSizeHeight(20)
                        .setUseShape()
                }
                // A theme value other than the two constants matches no branch, so the button
                // keeps its default styling.
                theme == THEME_BLACK -> {
                    tagButton.setTextColor(blackProductColors)
                    tagButton.setShapeSolidColor(blackBgColor).setShapeCornersRadius(2f).setShapeSizeHeight(20)
                        .setUseShape()

                }
                theme == THEME_WHITE -> {
                    tagButton.setTextColor(productColors)
                    tagButton.setShapeSolidColor(bgColor).setShapeCornersRadius(2f).setShapeSizeHeight(20)
                        .setUseShape()
                }
            }

            // Each listener captures its own tagText, so the callback receives the label of the
            // chip that was pressed.
            tagButton.setOnClickListener {
                listener(tagText)
            }
            addView(tagButton)
        }
    }


    /***
     * Non-clickable outlined tags
     */
    fun setData(tags: List<String>?) {
        removeAllViews()
        // A null list leaves the view empty after the clear.
        tags?.forEach {
            val tagButton = SuperButton(context)
            tagButton.text = it
            tagButton.textSize = 12f
            tagButton.setTextGravity(0)
            tagButton.setPadding(padding, 0, padding, 0)
            tagButton.setTextColor(Color.parseColor("#EEEEEE"))

            // A solid colour of 0 is a fully transparent fill, so only the width-1 stroke outline
            // shows.
            tagButton.setShapeStrokeWidth(1).setShapeStrokeColor(Color.parseColor("#33FFFFFF")).setShapeSolidColor(0)
                .setShapeCornersRadius(2f).setShapeSizeHeight(20).setUseShape()
            addView(tagButton)
        }
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }
}
