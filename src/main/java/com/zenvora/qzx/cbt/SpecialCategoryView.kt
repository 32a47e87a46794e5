/*
 * Shows a two-item quote strip. setData stores the categories, then fills both halves from the
 * first and last entries and tags each name label with that entry's inst. onNewQuote later
 * compares an incoming quote's inst with those tags and redraws only the matching half. Tapping
 * the container logs a usage event and opens a web page through ARouter. setData must run before
 * quotes arrive, because onNewQuote reads the stored list by index.
 */
package com.zenvora.qzx.cbt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.utils.replace
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.util.QuoteUtils
import com.zenvora.qzx.util.UserActivityService
import kotlinx.android.synthetic.main.view_special_cateogry.view.*

class SpecialCategoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    // Holds the categories from the last non-empty setData call, and onNewQuote reads from this
    // list.
    private val shownCategories:ArrayList<Category> by lazy { ArrayList<Category>() }

    init {
        View.inflate(context, R.layout.view_special_cateogry, this)
        // A tap first records a usage event with UserActivityService, then routes to the web view
        // path with a fixed url extra.
        ll_special.setOnClickListener {
            UserActivityService.upload(null, "treasure-map-feature_btn")
            ARouter.getInstance()
                .build("/app/webview")
                .withString("url", "https://www.vendor.example/indicators/CBT/index.html")
                .navigation()
        }
    }

    fun setData(categories: ArrayList<Category>?) {
        // Null or empty input returns at once, leaving the stored list and the shown labels
        // unchanged.
        if (!categories.isNullOrEmpty()) {
            shownCategories.replace(categories!!)
            // With only one entry the list is still stored, but nothing is drawn. With three
            // entries the labels show the first and the third.
            if(shownCategories.size >= 2){
                val first = shownCategories.first()
                val last = shownCategories.last()
                tv_category.text = first.productName
                tv_category2.text = last.productName
                // These inst tags are the keys that onNewQuote matches incoming quotes against.
                tv_category.tag = first.inst
                tv_category2.tag = last.inst
                QuoteUtils.displayRiseFallPercent(context, tv_zdf, first)
                QuoteUtils.displayRiseFallPercent(context, tv_zdf_2, last)
                setPercent(iv_dir,QuoteUtils.getRiseFallPercent(first))
                setPercent(iv_dir2,QuoteUtils.getRiseFallPercent(last))
            }
        }
    }

    fun onNewQuote(quote: Quote?){
        // post queues the redraw on the view's message queue, so the view updates run on the UI
        // thread.
        post {
            // The redraw reads the stored Category, not the quote. The quote only picks which half
            // to refresh, by comparing its inst with the label tag.
            if (tv_category.tag == quote?.inst) {
                QuoteUtils.displayRiseFallPercent(context, tv_zdf, shownCategories[0])
                setPercent(iv_dir,QuoteUtils.getRiseFallPercent(shownCategories[0]))
            }
            if (shownCategories.size >= 2 && tv_category2.tag == quote?.inst) {
                QuoteUtils.displayRiseFallPercent(context, tv_zdf_2, shownCategories[1])
                setPercent(iv_dir2,QuoteUtils.getRiseFallPercent(shownCategories[1]))
            }
        }
    }

    private fun setPercent(arrowView:ImageView,percent:Double){
        // Zero counts as a rise, so 0.0 shows the up arrow. NaN fails both tests and leaves the
        // arrow as it was.
        if (percent >= 0) {
            arrowView.show()
            arrowView.setImageResource(R.drawable.ic_quote_up2)
        } else if (percent < 0) {
            arrowView.show()
            arrowView.setImageResource(R.drawable.ic_quote_down2)
        }
    }
}
