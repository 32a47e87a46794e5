package com.zenvora.qzx.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.StrategyDynamicBean
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.FormatUtil
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject
import java.text.DecimalFormat

class StrategyPositionAdapter :
    BaseQuickAdapter<StrategyDynamicBean, BaseViewHolder>(R.layout.item_strategy_position_order) {
    private var strategyId = -1

    fun setStrategyId(strategyId: Int) {
        this.strategyId = strategyId
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StrategyDynamicBean?) {
        if (item?.content != null && item.content != "null") {
            val strategyOperateJson = JSONObject(item.content)
            val name = strategyOperateJson.optString("name")
            val direction = strategyOperateJson.optString("direction")
            val operation = strategyOperateJson.optString("operation")
            val quantity = strategyOperateJson.optInt("quantity")
            val price = strategyOperateJson.optString("price")
            val dealTime = strategyOperateJson.optLong("dealTime")
            val message = strategyOperateJson.optString("message")
            val operator = strategyOperateJson.optString("operator")
            val strategyNo = strategyOperateJson.optString("strategyNo")
            val stopLossPrice = strategyOperateJson.optString("stopLossPrice")
            val stopProfitPrice = strategyOperateJson.optString("stopProfitPrice")
            val img = strategyOperateJson.optString("img")
            val summaryTime = strategyOperateJson.optLong("summaryTime")
            val position = strategyOperateJson.optDouble("position")


            val currentUser = User.getCurrentUser()
            //                交易为true时显示
            val attrs = currentUser?.attrs

            val itemView = helper.itemView

            if (currentUser != null && attrs != null && attrs.enableTrading) {

                itemView.findViewById<TextView>(R.id.cb_action_position).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.cb_action_position).visibility = View.GONE

            }
            itemView.findViewById<CircleImageView>(R.id.civ_head).setImageUrl(item.avatar)
            itemView.findViewById<TextView>(R.id.tv_time).text =
                FormatUtil.timeFormat(item.timestamp)
            itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname


            //        策略下单|名称
            itemView.findViewById<TextView>(R.id.tv_subject_name).text = name
            //        策略下单|价格
            itemView.findViewById<TextView>(R.id.tv_open_price).text = price

            itemView.findViewById<TextView>(R.id.tv_deal_time).text =
                FormatUtil.time2Str(dealTime, "MM/dd HH:mm")

            //  开仓 Open，做多 LONG

            itemView.findViewById<TextView>(R.id.cb_action_position).text =
                if (operation == "Open") "快捷开仓" else "快捷平仓"


            val masterRed = ContextCompat.getColor(mContext, R.color.master_red)
            val masterGreen = ContextCompat.getColor(mContext, R.color.master_green)
            if (operation == "Open") {


                if (direction == "LONG") {
                    itemView.findViewById<SuperButton>(R.id.sb_direction).text = "多开"

                    itemView.findViewById<TextView>(R.id.tv_direction).text = "多"
                    itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterRed)
                        .setUseShape()
                    itemView.findViewById<TextView>(R.id.cb_action_position).setBackgroundResource(R.drawable.shape_strategy_detail_open_position_button)

                } else {
                    itemView.findViewById<SuperButton>(R.id.sb_direction).text = "空开"

                    itemView.findViewById<TextView>(R.id.tv_direction).text = "空"
                    itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterGreen)
                        .setUseShape()
                    itemView.findViewById<TextView>(R.id.cb_action_position).setBackgroundResource(R.drawable.shape_strategy_detail_close_position_button)

                }
            } else {


                if (direction == "LONG") {
                    itemView.findViewById<SuperButton>(R.id.sb_direction).text = "空平"

                    itemView.findViewById<TextView>(R.id.tv_direction).text = "买平"
                    itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterGreen)
                        .setUseShape()
                    itemView.findViewById<TextView>(R.id.cb_action_position).setBackgroundResource(R.drawable.shape_strategy_detail_close_position_button)

                } else {
                    itemView.findViewById<SuperButton>(R.id.sb_direction).text = "多平"

                    itemView.findViewById<TextView>(R.id.tv_direction).text = "卖平"
                    itemView.findViewById<SuperButton>(R.id.sb_direction)
                        .setShapeSolidColor(masterRed)
                        .setUseShape()
                    itemView.findViewById<TextView>(R.id.cb_action_position).setBackgroundResource(R.drawable.shape_strategy_detail_open_position_button)

                }
            }


            if (strategyNo != null && strategyNo != "") {
//        策略下单|编号
                itemView.findViewById<TextView>(R.id.tv_strategy_number).text = "(${strategyNo})"
            } else {
                itemView.findViewById<TextView>(R.id.tv_strategy_number).text = ""

            }

        itemView.findViewById<ImageView>(R.id.iv_strategy_picture).setImageUrl(img)


        val lastReadStrategyTime = if (Hawk.get<Long>("READ_STRATEGY_TIME_LAST") != null) {
            Hawk.get<Long>("READ_STRATEGY_TIME_LAST")
        } else {
            0L
        }
        if (message != null && message != "") {
            val spanString = SpannableString("策略解读：$message  ")
            spanString.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (lastReadStrategyTime != 0L && lastReadStrategyTime < summaryTime) {

                spanString.apply {
                    setSpan(
                        ImageSpan(mContext, R.drawable.ic_update_all),
                        4 + 1 + message.length + 1,
                        4 + 1 + message.length + 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            itemView.findViewById<TextView>(R.id.tv_viewpoint).text = spanString

        } else {
            itemView.findViewById<TextView>(R.id.tv_viewpoint).text = ""
        }

        itemView.findViewById<TextView>(R.id.tv_teacher_name)
            .text = operator

        //        策略下单|仓位
        if (position == 0.0) {
            itemView.findViewById<TextView>(R.id.tv_deal_num).text =
                "0%"
        } else {
            itemView.findViewById<TextView>(R.id.tv_deal_num).text =
                "${DecimalFormat("#.0").format(position * 100)}%"
        }

            //        策略下单|止损价
        if (stopLossPrice != null && stopLossPrice != "") {
            itemView.findViewById<TextView>(R.id.tv_stop_loss_price).text = stopLossPrice
        } else {
            itemView.findViewById<TextView>(R.id.tv_stop_loss_price).text = "-"
        }

            //        策略下单|止盈价
        if (stopProfitPrice != null && stopProfitPrice != "") {
            itemView.findViewById<TextView>(R.id.tv_stop_profit).text = stopProfitPrice
        } else {
            itemView.findViewById<TextView>(R.id.tv_stop_profit).text = "-"
        }


            //        策略点评
            if (item.body?.explainTimes != null) {
                itemView.findViewById<TextView>(R.id.tv_strategy_comment).text = buildString {
                    append(" 策略点评(")
                    append(item.body?.explainTimes?.size)
                    append(')')
                }
            } else {

                itemView.findViewById<TextView>(R.id.tv_strategy_comment).text = " 策略点评(0)"
            }
            //        策略点评未读提醒

            val lastReadTime = Hawk.get(
                "${User.getCurrentUser()?.token}" + strategyId + item.id,
                0L
            )

            var unReadNum = 0
            item.body?.explainTimes?.forEach {
                if (it > lastReadTime) {
                    unReadNum += 1
                }
            }

            if (unReadNum > 0) {
                val tvCommentNum = itemView.findViewById<TextView>(R.id.tv_strategy_comment_num)
                tvCommentNum.text = unReadNum.toString()
                tvCommentNum.show()

            } else {
                itemView.findViewById<TextView>(R.id.tv_strategy_comment_num).gone()
            }
            //添加子控件的点击事件
            helper.addOnClickListener(R.id.iv_strategy_picture)
                .addOnClickListener(R.id.rl_strategy_comment)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
