/*
 * Inflates a fixed layout into itself at construction, then binds one ThreeLockModule through
 * setData. setData copies the module's text fields and loads the first image, if there is one. It
 * then branches on the module name to choose the icon, backgrounds and click handling. Each known
 * name gets a click listener that logs a usage event and, when a link URL exists, routes to it
 * with ARouter.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.helper.ShapeBuilder
import com.allen.library.shape.ShapeConstraintLayout
import com.allen.library.shape.ShapeLinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.home.ThreeLockModule
import com.zenvora.qzx.util.UserActivityService

class TripleLockDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Runs before any setData call and attaches the inflated children to this view, so later
     * findViewById lookups can find them.
     */
    init {
        inflate(context, R.layout.view_triple_lock_detail, this)
    }

    /**
     * Corner radius of 5dp in pixels, computed on first use in setData; at density 2.0 this gives
     * 10f.
     */
    private val radius by lazy { ConvertUtils.dp2px(5f).toFloat() }

    /**
     * Can be called again for another module; anything a branch does not set (backgrounds, icon,
     * listener, image) keeps its earlier state.
     */
    fun setData(module: ThreeLockModule) {

        findViewById<TextView>(R.id.tv_title).text = module.name
        findViewById<TextView>(R.id.tv_title_des).text = module.title
        findViewById<TextView>(R.id.tv_des).text = module.description
        // A missing link leaves this text null, which TextView shows as empty.
        findViewById<TextView>(R.id.tv_know_lock).text = module.link?.name

        // Only the first image is used; a null or empty list skips loading and leaves the image
        // view unchanged.
        module.extra?.data?.images?.takeIf { it.isNotEmpty() }?.first()?.let {
            findViewById<RoundAngleImageView>(R.id.iv_triple).setImageUrl(it)
        }

        // Matching uses the exact name strings; any other name gets no icon, no background and no
        // click listener.
        when (module.name) {
            "强弱锁" -> {
                // Rounds all four corners of the content box.
                ShapeBuilder()
                    .setShapeSolidColor(Color.parseColor("#FFFCE8"))
                    .setShapeCornersRadius(radius)
                    .setShapeType(GradientDrawable.RECTANGLE)
                    .into(findViewById<ShapeLinearLayout>(R.id.ll_content))
                // Rounds only the top two corners of the title strip, with a different fill from
                // ll_content.
                ShapeBuilder()
                    .setShapeSolidColor(Color.parseColor("#FFF8CC"))
                    .setShapeCornersTopLeftRadius(radius)
                    .setShapeCornersTopRightRadius(radius)
                    .setShapeType(GradientDrawable.RECTANGLE)
                    .into(findViewById<ShapeConstraintLayout>(R.id.cl_title))
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_strong_weak_intro)
                // The usage event is uploaded on every tap, even when there is no link URL to
                // open.
                findViewById<TextView>(R.id.tv_know_lock).setOnClickListener {
                    UserActivityService.upload(null, "home-strong-weak-lock-introduce")
                    // With no URL, the tap stops here without navigating.
                    val url = module.link?.url ?: return@setOnClickListener
                    ARouter
                        .getInstance()
                        .build(Uri.parse(url))
                        .navigation()
                }
            }
            "多空锁" -> {
                // Unlike the other two branches, this one leaves the ll_content and cl_title
                // backgrounds untouched.
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_long_short_intro)
                findViewById<TextView>(R.id.tv_know_lock).setOnClickListener {
                    UserActivityService.upload(null, "home-more-empty-lock-introduce")
                    val url = module.link?.url ?: return@setOnClickListener
                    ARouter
                        .getInstance()
                        .build(Uri.parse(url))
                        .navigation()
                }
            }
            "买卖锁" -> {
                // Same two-shape setup as the "强弱锁" branch, with different fill colors.
                ShapeBuilder()
                    .setShapeSolidColor(Color.parseColor("#F1F5FF"))
                    .setShapeCornersRadius(radius)
                    .setShapeType(GradientDrawable.RECTANGLE)
                    .into(findViewById<ShapeLinearLayout>(R.id.ll_content))
                ShapeBuilder()
                    .setShapeSolidColor(Color.parseColor("#E6EDFF"))
                    .setShapeCornersTopLeftRadius(radius)
                    .setShapeCornersTopRightRadius(radius)
                    .setShapeType(GradientDrawable.RECTANGLE)
                    .into(findViewById<ShapeConstraintLayout>(R.id.cl_title))

                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_buy_sell_intro)
                // Only the event tag differs from the other branches; the navigation steps are the
                // same.
                findViewById<TextView>(R.id.tv_know_lock).setOnClickListener {
                    UserActivityService.upload(null, "home-buy-sell-lock-introduce")
                    val url = module.link?.url ?: return@setOnClickListener
                    ARouter
                        .getInstance()
                        .build(Uri.parse(url))
                        .navigation()
                }
            }
        }
    }
}
