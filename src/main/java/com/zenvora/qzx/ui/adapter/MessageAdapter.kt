/*
 * Binds a list of MessageBean items into a RecyclerView, choosing a row layout from each item's
 * view type and then filling it. Every row gets the same header treatment first. getMsgType turns
 * the message's type string into a label and icon. A day header is shown only when the day differs
 * from the previous item. After that, the when block fills the type-specific fields. Link rows,
 * article rows and brief images open other screens through ARouter routes. Because rows are
 * recycled, each type sets the visibility of the views it shares with other types.
 */
package com.zenvora.qzx.ui.adapter

import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.quotechart.utils.toMillisecond
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.model.MessageBean
import com.zenvora.qzx.util.getOpenCloseState
import com.zenvora.qzx.util.round
import kotlinx.android.synthetic.main.item_message_trade.view.tv_category_name
import kotlinx.android.synthetic.main.item_message_trade.view.tv_dir
import kotlinx.android.synthetic.main.item_message_trade.view.tv_num
import kotlinx.android.synthetic.main.item_message_trade.view.tv_price
import kotlinx.android.synthetic.main.item_message_trade.view.tv_trade_time
import kotlinx.android.synthetic.main.item_msg_artical.view.iv_artical
import kotlinx.android.synthetic.main.item_msg_artical.view.tv_summary
import kotlinx.android.synthetic.main.item_msg_artical.view.tv_title
import kotlinx.android.synthetic.main.item_msg_text.view.iv_msg_type
import kotlinx.android.synthetic.main.item_msg_text.view.tv_day
import kotlinx.android.synthetic.main.item_msg_text.view.tv_more
import kotlinx.android.synthetic.main.item_msg_text.view.tv_msg_content
import kotlinx.android.synthetic.main.item_msg_text.view.tv_msg_type
import kotlinx.android.synthetic.main.item_msg_text.view.tv_time
import kotlinx.android.synthetic.main.item_msg_text_img.view.iv_text_img
import kotlinx.android.synthetic.main.item_msg_text_img.view.tv_text_img_content

/**
 * The layout for each item is chosen from the item's own item type, matched against the
 * registrations in init; a null list starts the adapter empty.
 */
class MessageAdapter(data: ArrayList<MessageBean>?) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {
    init {
        // TEXT, TEXT_WITH_LINK and RUN_REPORT share item_msg_text, so binding must set tv_more and
        // tv_msg_content for each of them.
        addItemType(MessageBean.TEXT, R.layout.item_msg_text)
        addItemType(MessageBean.TEXT_WITH_LINK, R.layout.item_msg_text)
        addItemType(MessageBean.BRIEF, R.layout.item_msg_text_img)
        addItemType(MessageBean.ARTICAL, R.layout.item_msg_artical)
        addItemType(MessageBean.TRADE, R.layout.item_message_trade)
        addItemType(MessageBean.RUN_REPORT, R.layout.item_msg_text)

    }

    /**
     * A null item leaves the recycled row exactly as it was; nothing is rebound.
     */
    override fun convert(helper: BaseViewHolder, item: MessageBean?) {
        helper.itemView.apply {
            item?.let {
                val itemData = it.data
                val msgType = getMsgType(it.type)
                // The header views are bound for every type, so every registered layout must
                // contain iv_msg_type, tv_msg_type, tv_day and tv_time.
                iv_msg_type.setImageResource(msgType.imgRes)
                tv_msg_type.text = msgType.type
                // Position 0 has no predecessor, so its day header is always shown.
                val adapterPosition = helper.adapterPosition
                if (adapterPosition == 0) {
                    tv_day.show()
                } else {
                    // The day header is shown only when the day differs from the previous message
                    val preMsg = getItem(adapterPosition - 1)
                    // A missing createTime on either message counts as 0. Two messages whose
                    // timestamps give the same getServiceTime value hide the header on the second
                    // one.
                    val preDay = TimeFormatUtils.getServiceTime(preMsg?.createTime ?: 0)
                    val nextDay = TimeFormatUtils.getServiceTime(it.createTime ?: 0)
                    tv_day.showElseGone { preDay != nextDay }
                }
                // Time and day text are written only when createTime is present.
                it.createTime?.let { millSeconds ->
                    tv_time.text = TimeFormatUtils.formatTime(millSeconds, "HH:mm:ss")
                    val dayStr = TimeFormatUtils.formatTime(millSeconds, "yyyy年MM月dd日")
                    tv_day.text = dayStr
                }
                // itemViewType is the value registered in init, so each branch here matches one
                // addItemType call.
                when (helper.itemViewType) {
                    MessageBean.TEXT -> {
                        // Hiding tv_more matters because this shared layout may come back recycled
                        // from a TEXT_WITH_LINK row that showed it.
                        tv_more.gone()
                        tv_msg_content.text = it.content
                    }
                    MessageBean.TEXT_WITH_LINK -> {
                        tv_more.show()
                        tv_msg_content.text = it.content
                        // A tap opens the /app/filter route, passing data.url parsed as a URI and
                        // data.title as the page title.
                        helper.itemView.setOnClickListener {
                            ARouter.getInstance().build("/app/filter")
                                .withParcelable("scheme_uri", Uri.parse(itemData?.url))
                                .withString("__title", itemData?.title)
                                .navigation()
                        }
                    }
                    MessageBean.BRIEF -> {
                        tv_text_img_content.text = it.content
                        // Content text is hidden when it is null or empty, so an image-only brief
                        // shows just the picture.
                        tv_text_img_content.showElseGone { !it.content.isNullOrEmpty() }
                        val imgUrl = it.data?.url
                        if (TextUtils.isEmpty(imgUrl)) {
                            iv_text_img.gone()
                        } else {
                            // The pager receives a one-element list and opens at index 0, the only
                            // image.
                            val imgUrls = ArrayList<String>()
                            iv_text_img.show()
                            imgUrl?.let {
                                iv_text_img.setImageUrl(imgUrl)
                                imgUrls.add(imgUrl)
                                iv_text_img.setOnClickListener {
                                    ARouter.getInstance().build("/app/image-pager")
                                        .withInt("position", 0)
                                        .withStringArrayList("img_urls", imgUrls)
                                        .navigation()
                                }
                            }
                        }
                    }
                    MessageBean.ARTICAL -> {
                        // Title, summary and cover image come from the nested data object; a null
                        // data object passes null to each.
                        tv_title.text = itemData?.title
                        tv_summary.text = itemData?.brief
                        iv_artical.setImageUrl(itemData?.url)
                        // In articles, data.content holds the link and data.url the cover image;
                        // TEXT_WITH_LINK links through data.url instead.
                        helper.itemView.setOnClickListener {
                            ARouter.getInstance().build("/app/filter")
                                .withParcelable("scheme_uri", Uri.parse(itemData?.content))
                                .withString("__title", itemData?.title)
                                .navigation()
                        }
                    }
                    MessageBean.TRADE -> {
                        // Trade rows read a second nested data level; if either level is null,
                        // none of the trade fields are written.
                        itemData?.data?.run {
                            // The symbol is resolved through the local category database to get
                            // the instrument name shown to the user.
                            val category = CategorySQLiteHelper.getCategoryWithInst(symbol)
                            tv_category_name.text = category.instNm
                            tv_num.text = volume
                            tv_price.text = price
                            tv_trade_time.text =
                                TimeFormatUtils.formatTime(datetime?.toMillisecond() ?: 0L,
                                    "HH:mm:ss")
                            // The raw values of direction and offset are combined by
                            // getOpenCloseState into a single direction label.
                            tv_dir.text = getOpenCloseState(direction?._value_, offset?._value_)
                        }
                    }
                    MessageBean.RUN_REPORT -> {
                        tv_more.gone()
                        (itemData?.runningPeriodPercentage ?: 0.0).run {
                            // The comparisons are strict. For example, 0.85 picks the first text,
                            // 0.5 the second, and exactly 0.4 or 0.8 falls to the next lower text.
                            val content = when {
                                this > 0.8 -> "太棒了，给您的坚持点赞哦！"
                                this > 0.4 -> "再坚持一下就可以超过大多数人啦！"
                                else -> "加油，坚持运行才能坐享时间复利哦"
                            }
                            // The fraction is scaled to a percentage before rounding with 2 as the
                            // second argument; for example, 0.8567 becomes 85.67.
                            val percentage = round(this * 100, 2)
                            // The six arguments fill the run_roport format string in this order:
                            // instance name, tick count, order count, running period, percentage,
                            // then the encouragement text.
                            tv_msg_content.text = String.format(context.getString(R.string.run_roport),
                                itemData?.instanceName,
                                itemData?.tickCount,
                                itemData?.orderCount,
                                itemData?.runningPeriod,
                                percentage,
                                content)
                        }

                    }
                }
            }
        }
    }


    /**
     * Known type codes get a fixed label and icon, and the five STRATEGY-EX codes share one label.
     * Any other non-null code gets its label from DataManager with the ic_ai icon.
     */
    private fun getMsgType(type: String?): MsgType {
        type?.run {
            when (type) {
                "RUNNING-REPORT" -> return MsgType("运行日报", R.drawable.ic_day_report)
                "HQSD" -> return MsgType("行情速递", R.drawable.ic_ai)
                "XZYW" -> return MsgType("小智要闻", R.drawable.ic_ai)
                "ORDER-TRADED" -> return MsgType("成交信息", R.drawable.ic_traded)
                "STRATEGY-EX-OPEN-BLOCKED" -> return MsgType("触发提醒", R.drawable.ic_touch_notice)
                "SETTLEMENT-DONE" -> return MsgType("结算完成", R.drawable.ic_close_notice)
                "STRATEGY-PROFIT-FLOATING" -> return MsgType("浮盈提示", R.drawable.ic_profit)
                "MARKET-CLOSE" -> return MsgType("收盘", R.drawable.ic_close_notice)
                "STRATEGY-EX-DATA", "STRATEGY-EX-TRADER", "STRATEGY-EX-HQ", "STRATEGY-EX-RQ", "STRATEGY-EX-TRADE" -> return MsgType(
                    "异常提示", R.drawable.ic_ai_notice)
                else -> return MsgType(DataManager.getMessageType(type), R.drawable.ic_ai)
            }
        }
        // Every branch of the when returns, so this line is reached only when type is null.
        return MsgType(DataManager.getMessageType(type), R.drawable.ic_ai)
    }

    /**
     * Holds a display label and the drawable resource id drawn beside it.
     */
    class MsgType(val type: String, val imgRes: Int) {

    }
}
