/*
 * Binds MultiData items to cards with an image loaded through Glide and the title, summary and
 * label text from item.body. A null item or body leaves the texts null and gives Glide a null
 * model, so the loading drawable, used as both placeholder and error image, is shown.
 */
package com.zenvora.qzx.ui.adapter

import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.ui.view.RoundAngleImageView

class InvestRequiredAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_invest_required) {

    override fun convert(helper: BaseViewHolder, item: MultiData?) {

        val view = helper.itemView

        // Glide ties the load to mContext and replaces any earlier request on this recycled image
        // view.
        Glide.with(mContext)
            .load(item?.body?.img)
            .apply(RequestOptions().placeholder(R.drawable.drawable_guest_loading).error(R.drawable.drawable_guest_loading))
            .into(view.findViewById<RoundAngleImageView>(R.id.iv_invest_required))

        // 标题
        view.findViewById<TextView>(R.id.tv_title_invest_required).text = item?.body?.title

        // 内容
        view.findViewById<TextView>(R.id.tv_context_invest_required).text = item?.body?.summary

        // 类型
        view.findViewById<TextView>(R.id.tv_type_invest_required).text = item?.body?.attrs?.label

    }

}
