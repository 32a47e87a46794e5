/*
 * Fills each row of the triple-lock introduction list by handing its module to the row's custom
 * view.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.home.ThreeLockModule
import kotlinx.android.synthetic.main.item_triple_lock_introduce_view.view.*

class TripleLockIntroduceAdapter : BaseQuickAdapter<ThreeLockModule, BaseViewHolder>(R.layout.item_triple_lock_introduce_view) {

    override fun convert(helper: BaseViewHolder, item: ThreeLockModule?) {
        helper.itemView.run {
            // A null item skips setData, so the row's view is left as it was.
            item?.let { triple_view.setData(item) }
        }
    }
}
