/*
 * Shows the instNm of each FavorInst as a single-text row, and a null item clears the text.
 */
package com.zenvora.qzx.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.model.FavorInst

class FavortContractAdapter : BaseQuickAdapter<FavorInst,BaseViewHolder>(R.layout.item_favort_contract){
    override fun convert(helper: BaseViewHolder, item: FavorInst?) {
        helper.setText(R.id.tv_category_favort_name,item?.instNm)
    }


}
