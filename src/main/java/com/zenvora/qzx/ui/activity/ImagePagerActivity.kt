/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, opening at
 * a given page, with a row of dot indicators. onCreate reads the extras, then initView attaches an
 * ImageAdapter to the pager, keeps the dots in step with the selected page through a page-change
 * listener, and builds the dots. Each page loads its image with Glide while a centered spinner
 * shows. It falls back to a default drawable on failure and closes the screen when tapped.
 */
package com.zenvora.qzx.ui.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.view.BaseOnPageChangeListener
import kotlinx.android.synthetic.main.activity_image_pager.*

import java.lang.ref.WeakReference

/**
 * 图片浏览页
 */
@Route(path = "/app/image-pager")
class ImagePagerActivity : BaseActivity() {

    /**
     * Read from the "img_urls" extra. When it is null the pager has zero pages and no dots are
     * added.
     */
    private var imageUrls: ArrayList<String>? = null
    /**
     * Taken from the "position" extra, and 0 when that extra is absent.
     */
    private var startPos: Int = 0 // 开始位置

    /**
     * Holds one weak reference per indicator dot, in page order, so an index in this list matches
     * the page position passed to onPageSelected.
     */
    private val guideViewRefList = arrayListOf<WeakReference<View>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_pager)
        imageUrls = intent.getStringArrayListExtra("img_urls")
        startPos = intent.getIntExtra("position", 0)
        initView()
    }

    private fun initView() {
        val adapter = ImageAdapter(this)
        adapter.datas = imageUrls
        vp_image.adapter = adapter
        vp_image.addOnPageChangeListener(object : BaseOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Selects only the dot whose index equals the new page and clears every other one.
                // A dot that has already been collected is skipped because get() returns null.
                guideViewRefList.forEachIndexed { index, weakReference ->
                    weakReference.get()?.isSelected = index == position
                }
            }
        })
        vp_image.currentItem = startPos
        // The dots are created after currentItem is set, so their first selected state comes from
        // startPos here rather than from the listener.
        addGuideView(ll_guide_indicator, startPos, imageUrls)
    }

    private fun addGuideView(guideGroup: LinearLayout, startPos: Int, imgUrls: ArrayList<String>?) {
        if (imgUrls != null) {
            for ((index) in imgUrls.withIndex()) {
                val guidView = View(this)
                guidView.setBackgroundResource(R.drawable.selector_guide_bg)
                guidView.isSelected = index == startPos
                val params = LinearLayout.LayoutParams(SizeUtils.dp2px(6f), SizeUtils.dp2px(6f))
                params.setMargins(10, 0, 0, 0)
                guideGroup.addView(guidView, params)
                guideViewRefList.add(WeakReference(guidView))
            }
        }
    }

    /**
     * Pager adapter where each page's view also serves as the key object returned by
     * instantiateItem. That is why isViewFromObject compares the two directly and destroyItem
     * casts obj back to View.
     */
    private class ImageAdapter(private val context: Context) : PagerAdapter() {

        var datas: List<String>? = ArrayList()

        override fun getCount(): Int {
            // A null list yields zero pages.
            return datas?.size ?: 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val url = datas?.get(position)
            val itemView = View.inflate(context, R.layout.item_pager_image, null) as FrameLayout
            val imageView = itemView.findViewById<ImageView>(R.id.imageView)
            // Tapping the image closes the gallery. The cast needs the adapter to be built with an
            // ImagePagerActivity as its context, as initView does.
            imageView.setOnClickListener { (context as ImagePagerActivity).finish() }
            // The spinner is built in code and centered over the image inside the inflated
            // FrameLayout. It stays visible until Glide reports that the load is ready or has
            // failed.
            val loading = ProgressBar(this.context)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.CENTER
            loading.layoutParams = params
            loading.indeterminateDrawable = ContextCompat.getDrawable(this.context, R.drawable.anim_loading)
            itemView.addView(loading)
            // Caches the image on disk with DiskCacheStrategy.ALL and decodes it into a 1080 by
            // 1080 target. The callbacks below switch between the spinner and the image.
            Glide.with(this.context)
                    .load(url)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(object : SimpleTarget<Drawable>(1080, 1080) {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            loading.visibility = View.GONE
                            imageView.setImageDrawable(resource)
                        }

                        override fun onLoadStarted(placeholder: Drawable?) {
                            super.onLoadStarted(placeholder)
                            loading.visibility = View.VISIBLE
                        }

                        // On failure the spinner is hidden and a default drawable replaces the
                        // image.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            loading.visibility = View.GONE
                            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_default_img))
                        }
                    })
            // The page view is inserted at index 0 of the pager container, and the same view is
            // returned as the page key.
            container.addView(itemView, 0)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

    }
}
