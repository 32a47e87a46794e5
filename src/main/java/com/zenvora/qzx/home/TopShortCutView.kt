/*
 * Shows one home shortcut as an icon and a name, and turns a tap into navigation. setData fills
 * the inflated layout and sets a click handler that logs the tap and then routes by the shortcut's
 * url.
 */
package com.zenvora.qzx.home

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.util.UserActivityService

class TopShortCutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Loaded on the first tap and kept for the view's life; null turns off the market-detail
     * branch.
     */
    private val category: Category? by lazy {
        DataManager.getFirstTripleLockTryCategory()
    }

    init {
        View.inflate(context, R.layout.view_top_short_cut, this)
    }

    fun setData(shortCut: ShortCut) {
        findViewById<ImageView> (R.id.iv_icon).setImageUrl(shortCut.icon)
        findViewById<TextView>(R.id.tv_name).text = shortCut.name

        val skipUrl = shortCut.url

        setOnClickListener {
            // A shortcut with no name logs an empty name.
            UserActivityService.uploadStrategy(null, "home-menu-item", shortCut.name ?: "")
            // A triple-lock home url with no stored category falls back to the /app/filter route;
            // a null url only logs.
            if (skipUrl?.contains("/triple/locks/home") == true && category != null) {
                ARouter.getInstance().build("/market/detail")
                        .withSerializable("category", category)
                        .navigation()
            } else if (skipUrl != null) {
                    ARouter.getInstance()
                        .build("/app/filter")
                        .withParcelable("scheme_uri", Uri.parse(skipUrl))
                        .navigation()
            }
        }
    }



}
