/*
 * A card that fills a header and a module section from a ThreeLock. setData writes the first
 * video's image and text, the title and an introduction link, then hands the modules to a
 * ThreeLockListView. Each item click there calls setModuleData with that module and its index.
 * setModuleData rewrites the module section and binds its more button to an analytics upload
 * followed by ARouter navigation.
 */
package com.zenvora.qzx.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.home.ThreeLock
import com.zenvora.qzx.home.ThreeLockModule
import com.zenvora.qzx.util.UserActivityService

class ThreeLockInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.view_three_lock_info, this)
    }


    fun setData(threeLock: ThreeLock) {
        threeLock.attrs?.apply {
            // Captured once here, so the introduction click uses the link that was present when
            // setData ran.
            val linkUrl = link?.url
            videos?.apply {
                // With no videos, the header image and description keep whatever they showed
                // before.
                if (this.isNotEmpty()) {
                    val firstItemBean = first()
                    findViewById<RoundAngleImageView>(R.id.iv_title).setImageUrl(firstItemBean.img)
                    findViewById<TextView>(R.id.tv_title_des).text = firstItemBean.decription
                }
            }

            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<LinearLayout>(R.id.ll_introduce).setOnClickListener {
                UserActivityService.upload(null, "home-three-lock-introduce")
                linkUrl?.let { ARouter.getInstance().build(Uri.parse(it)).navigation() }
            }

            modules?.apply {
                if (isNotEmpty()) {
                    // Inside modules?.apply, this is the module list, so this[it] is the module at
                    // the clicked index.
                    findViewById<ThreeLockListView>(R.id.lock_tab_view).setOnItemClickListener {
                        setModuleData(this[it], it)
                    }
                    findViewById<ThreeLockListView>(R.id.lock_tab_view).setData(this)
                }
            }
        }
    }

    /**
     * Indexes START, CENTER and END each upload their own event; any other index uploads nothing
     * but still navigates.
     */
    internal fun setModuleData(module: ThreeLockModule, index: Int) {
        findViewById<TextView>(R.id.tv_triple_lock).text = module.title + " "
        findViewById<TextView>(R.id.tv_triple_des).text = module.description
        module.extra?.data?.images?.apply {
            if (isNotEmpty()) {
                // Only the first image is shown; an empty or null list leaves the previous image
                // in place.
                findViewById<RoundAngleImageView>(R.id.iv_triple).setImageUrl(first())
            }
        }
        findViewById<TextView>(R.id.tv_triple_lock_more).text = module.link?.name
        findViewById<TextView>(R.id.tv_triple_lock_more).setOnClickListener {
            when (index) {
                ThreeLockListView.START -> UserActivityService.upload(null, "home-more-empty-lock-introduce")
                ThreeLockListView.CENTER -> UserActivityService.upload(null, "home-buy-sell-lock-introduce")
                ThreeLockListView.END -> UserActivityService.upload(null, "home-strong-weak-lock-introduce")
            }
            // Navigation runs for every index after the upload step and is skipped only when the
            // module has no link url.
            module.link?.url?.let { ARouter.getInstance().build(Uri.parse(it)).navigation() }
        }
    }
}
