/*
 * Shows product ids as strategy chips for one indexType and keeps one "main" and one "sub" choice
 * in Hawk, each stored as indexType + "+" + productId. Whether a chip is selectable depends on
 * isMain, hasPermission and the choice stored for the other list. A tap toggles the stored value
 * and then calls listener, and the adapter does not refresh itself. indexType, hasPermission and
 * isMain must be set before binding.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import org.jetbrains.anko.find

class IndexStrategyAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_index_strategy) {
    var indexType: String? = null
    var hasPermission = false
    var isMain = false
    var parentPosition = -1
    var listener: OnclickListener? = null

    /**
     * These colours are resolved on first access, which happens inside convert.
     */
    private val enable: Int by lazy {
        ContextCompat.getColor(mContext, R.color.color_gray26)
    }
    private val disable: Int by lazy {
        ContextCompat.getColor(mContext, R.color.strategy_sub_text)
    }
    private val checked: Int by lazy {
        ContextCompat.getColor(mContext, R.color.color_yellow4)
    }


    override fun convert(helper: BaseViewHolder, productId: String?) {
        // The special id "ALL" is labelled directly, without a database lookup.
        if (productId == "ALL") {
            helper.itemView.find<TextView>(R.id.tv_strategy).text = "全品种"
        } else {
            val categoryByProductId = CategorySQLiteHelper.getCategoryByProductId(productId)
            helper.itemView.find<TextView>(R.id.tv_strategy).text = categoryByProductId.productName
        }
        // An empty string means no choice is stored for that slot.
        val mainStrategy = Hawk.get("main","")
        val subStrategy = Hawk.get("sub","")
        // 是否可点击选择
        val selectable = if (isMain) {
            // In the main list, a stored sub choice leaves only "ALL" selectable. For example, sub
            // "MA+X" disables every chip except "ALL".
            if (!hasPermission||(productId!="ALL"&&subStrategy!="")) {
                helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(disable)
                false
            }else{
                helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(enable)
                true
            }

        }else{
            if (!hasPermission) {

                helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(disable)
                false
            }else{
                // In the sub list, chips are selectable only when main is empty or its value
                // contains "ALL".
                if(mainStrategy==""||mainStrategy.contains("ALL")){
                    helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(enable)
                    true
                }else{
                    helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(disable)
                    false
                }
            }

        }
        // A chip whose key matches either stored choice is drawn as checked even if it is not
        // selectable. For example, indexType "MA" and productId "ALL" give "MA+ALL".
        if((indexType+"+"+productId==mainStrategy) ||(indexType+"+"+productId==subStrategy)) {
            helper.itemView.find<TextView>(R.id.tv_strategy).setBackgroundResource(R.drawable.bg_index_strategy_blue)
            helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor(checked)
        }else{
            helper.itemView.find<TextView>(R.id.tv_strategy).setBackgroundResource(R.drawable.bg_index_strategy_gray)
            // Unchosen items are coloured by whether they can be selected.
            helper.itemView.find<TextView>(R.id.tv_strategy).setTextColor( if(selectable) enable else disable)
        }
        // Recycled views may carry an old listener, so chips that cannot be selected have it
        // cleared.
        if(selectable){
            helper.itemView.find<TextView>(R.id.tv_strategy).setOnClickListener {
                if(isMain){
                    // Tapping the chosen chip again clears the slot. Any other tap replaces the
                    // previous value, so each slot holds at most one key.
                    if(Hawk.get<String>("main")==indexType+"+"+productId){
                        Hawk.put("main","")
                    }else{
                        Hawk.put("main",indexType+"+"+productId)
                    }
                }else{
                    if(Hawk.get<String>("sub")==indexType+"+"+productId){
                        Hawk.put("sub","")
                    }else{
                        Hawk.put("sub",indexType+"+"+productId)
                    }

                }
                // The listener runs after Hawk is written, so a handler that rebinds sees the new
                // choice.
                listener?.btOnclickListener()
            }
        }else{
            helper.itemView.find<TextView>(R.id.tv_strategy).setOnClickListener(null)
        }



    }

    fun setOnclickListener(listener: OnclickListener) {
        this.listener = listener
    }

    interface OnclickListener {
        fun btOnclickListener()
    }
}
