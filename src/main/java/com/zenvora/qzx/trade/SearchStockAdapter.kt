/*
 * Shows Category items as equal-width cells in a three-column grid, with each cell showing its
 * instNm and reporting taps on that text to the adapter's item-child click listener. The cell
 * width is worked out once from the screen width at construction, and each bind applies that width
 * plus column-dependent margins.
 */
package com.zenvora.qzx.trade

import android.support.v7.widget.GridLayoutManager
import android.widget.FrameLayout
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R

class SearchStockAdapter :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_search_stock_view) {
    private var itemWidth = 0   //itemView宽度
    private val paddingWidth = ConvertUtils.dp2px(12f)

    /**
     * Four paddings come off the screen width: two are the right margins that convert gives
     * columns 0 and 1, and two stay outside the cells. For example, a 1080px screen with 12dp at
     * 36px gives (1080 - 144) / 3 = 312px per cell.
     */
    init {
        //屏幕宽度
        val screenWidth = ScreenUtils.getScreenWidth()
        // 计算item的宽度
        itemWidth = (screenWidth - paddingWidth * 2 - paddingWidth * 2) / 3
    }

    override fun convert(helper: BaseViewHolder, item: Category?) {
        val position = helper.adapterPosition
        val itemView = helper.itemView
        val itemLayout = itemView.findViewById<FrameLayout>(R.id.fl_content)
        // The cast needs fl_content to be the item root, laid out by a GridLayoutManager.
        val layoutParams = itemLayout.layoutParams as GridLayoutManager.LayoutParams
        layoutParams.width = itemWidth
        // Column 2 is the last in each row, so it gets no right margin and the row ends flush. All
        // cells still get the same top gap.
        if (position % 3 == 2){
            layoutParams.setMargins(0,paddingWidth,0, 0)
        }else{
            layoutParams.setMargins(0,paddingWidth,paddingWidth, 0)
        }
        itemView.findViewById<FrameLayout>(R.id.fl_content).layoutParams = layoutParams

        itemView.findViewById<SuperButton>(R.id.tv_category).text = item?.instNm
        // Taps on the name go to setOnItemChildClickListener, not to the item click listener.
        helper.addOnClickListener(R.id.tv_category)
    }


}
