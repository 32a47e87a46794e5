/*
 * Lays out Category items as fixed-width grid cells with the name centered and the product ID
 * shown. Taps on the name are reported through the adapter's child-click listener.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import kotlinx.android.synthetic.main.item_ask_future_history.view.*

class AskFutureHistoryAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_ask_future_history) {
    // The width is computed once, when the adapter is created, so three cells fit across after
    // fixed margins. For example, a 1080px screen at density 3 gives (1080 - 72 - 72) / 3 = 312px.
    private var itemWidth =  (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(24f) - ConvertUtils.dp2px(12f) * 2) / 3

    override fun convert(helper: BaseViewHolder, item: Category?) {
        helper.itemView?.run {

            // The cast requires a GridLayoutManager, and any other layout manager throws a
            // ClassCastException here.
            with(fl_content.layoutParams as GridLayoutManager.LayoutParams) {
                width = itemWidth
                fl_content.layoutParams = this
            }

            with(tv_category_name.layoutParams as LinearLayout.LayoutParams) {
                gravity = Gravity.CENTER
                tv_category_name.layoutParams = this
            }

            // A null item leaves the texts from the view's previous bind in place.
            item?.let {
                tv_category_name.text = it.productName
                tv_productId.text = it.productID
            }
        }
        helper.addOnClickListener(R.id.tv_category_name)

    }

}
