/*
 * Shows F10Bean key/value pairs, with view1 visible only on the "交易品种" row and view2 visible only
 * on the "交易所" row.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.F10Bean
import kotlinx.android.synthetic.main.item_f10.view.*

class F10Adapter :BaseQuickAdapter<F10Bean,BaseViewHolder>(R.layout.item_f10){
    override fun convert(helper: BaseViewHolder, bean: F10Bean?) {
        with(helper.itemView) {
            // Each bind sets the visibility of both views, so a recycled row never keeps another
            // key's state. A null bean hides both views.
            if (bean?.key =="交易品种"){ view1.show() }else view1.gone()
            if (bean?.key =="交易所"){ view2.show() }else view2.gone()
            tv_key.text=bean?.key
            tv_value.text=bean?.value

        }

    }
}
