/*
 * Lays out the images from a list of URLs in one horizontal row, sizing each view by how many
 * images there are. setImageList stores the list and posts a rebuild. The rebuild reads the view's
 * measured width once it has been laid out, then creates a rounded, center-cropped
 * ColorFilterImageView for each URL. Each image view gets a listener that knows its index, and a
 * tap on it goes to whichever item-click callback was set last.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.zenvora.qzx.commen.setImageUrl

class MultiImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Used as the child height only when there are exactly two or three images; any other count
     * keeps the 96dp default height.
     */
    private val defaultHeight = SizeUtils.dp2px(78f) //子view的默认高度
    private var imageList: List<String>? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemClick: ((View, Int) -> Unit)? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * A null list throws IllegalArgumentException, while an empty list clears the row and adds
     * nothing.
     */
    fun setImageList(imageList: List<String>?) {
        if (imageList == null) {
            throw IllegalArgumentException("imageList is null...")
        }
        this.imageList = imageList
        initView()
    }

    private fun initView() {
        post {
            // Clears the old children in the posted block, so repeated calls replace the images
            // instead of appending, even when two calls are posted before either runs.
            removeAllViews()
            // Read inside the posted block so that the width normally comes from a finished layout
            // pass; a view that was never measured reports 0 here.
            val measuredWidth = measuredWidth

            imageList?.forEachIndexed { index, item ->
                val imageView = ColorFilterImageView(context)
                imageView.setOnClickListener(ImageOnClickListener(index))
                //默认宽高
                var params = LayoutParams(
                    SizeUtils.dp2px(140f),
                    SizeUtils.dp2px(96f)
                )


                if (imageList != null && imageList!!.size == 2) {
                    params = LayoutParams(
                        SizeUtils.dp2px(110f),
                        defaultHeight
                    )
                    if (index > 0) {
                        // These margins are raw pixels, not dp, unlike the view sizes.
                        params.setMargins(15, 0, 0, 0)
                    }
                }
                //显示三个
                if (imageList != null && imageList!!.size == 3) {
                    // The three widths plus the two 10px margins fill the row: with measuredWidth
                    // 1000, each image is (1000 - 20) / 3 = 326px, and 3 * 326 + 20 = 998px.
                    params = LayoutParams(
                        (measuredWidth - 20) / 3,
                        defaultHeight
                    )
                    if (index > 0) {
                        params.setMargins(10, 0, 0, 0)
                    }
                }
                addView(imageView, params)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setCorner(SizeUtils.dp2px(5f))
                imageView.setImageUrl(item)
            }
        }

    }

    /**
     * Each listener keeps the index of its own image, so taps report the position in the list
     * rather than the child's place in the view tree.
     */
    private inner class ImageOnClickListener(private val position: Int) :
        OnClickListener {
        override fun onClick(v: View) {
            onItemClickListener?.onItemClick(v, position)
            onItemClick?.invoke(v, position)
        }
    }

    /**
     * The two setters clear each other, so only the callback that was set last is called.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
        onItemClick = null
    }

    fun setOnItemClickListener(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
        onItemClickListener = null
    }

    init {
        orientation = HORIZONTAL
    }

}
