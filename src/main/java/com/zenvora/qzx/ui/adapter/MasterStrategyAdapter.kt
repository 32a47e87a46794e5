/*
 * Binds each StrategyCommentInfo into an item_master_strategy row. The author is looked up in the
 * users map by authorId. Header views show only for items flagged first, and footer and bottom
 * views only for items flagged last. contentType chooses between an embedded video player and
 * plain text. users and listItemAudioPlayer are assigned from outside and read on every bind, so
 * rows bound before they are set show no author and pass a null player.
 */
package com.zenvora.qzx.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.MasterUserInfo
import com.zenvora.qzx.model.StrategyCommentInfo

import kotlinx.android.synthetic.main.item_master_strategy.view.*

class MasterStrategyAdapter :
    BaseQuickAdapter<StrategyCommentInfo, BaseViewHolder>(R.layout.item_master_strategy) {
    var listItemAudioPlayer: ListItemAudioPlayer? = null
    var users: Map<String, MasterUserInfo>? = null
    override fun convert(helper: BaseViewHolder, item: StrategyCommentInfo?) {
        helper.itemView.run {
            // If users is null or has no entry for authorId, user is null and the name and avatar
            // are set from null.
            val user = users?.get(item?.authorId)
            tv_stream_name.text = user?.nickname
            iv_stream_head.setImageUrl(user?.avatar)
            // A null publishTime is formatted as 0.
            tv_stream_time.text = "发布于${TimeFormatUtils.timeFormat(item?.publishTime ?: 0)}"
            tv_stream_tag.text = item?.typeName
            // Both branches set visibility because row views are recycled, so a reused row would
            // otherwise keep the previous item's header or footer state.
            if (item?.isFirst == true) {
                view_empty_head.show()
                view_master_strategy_head.show()
            } else {
                view_empty_head.gone()
                view_master_strategy_head.gone()
            }
            if (item?.isLast == true) {
                view_master_strategy_foot.show()
                view_master_strategy_split.gone()
                rl_master_strategy_bottom.show()
            } else {
                view_master_strategy_foot.gone()
                view_master_strategy_split.show()
                rl_master_strategy_bottom.gone()
            }
            // Only the exact string "video/url" selects the player; any other or null contentType
            // shows content as text.
            if (item?.contentType == "video/url") {
                fl_master_strategy_explain.show()
                tv_master_strategy_content.gone()
                item_video.setUpLazy(item.content, true, null, null, "")
                item_video.fullscreenButton.setOnClickListener {
                    item_video.startWindowFullscreen(item_video.context, false, true)
                }
                item_video.setPlayTag("MASTER_STRATEGY_TAG")

                // Tag and position are set on every bind because the player view may have been
                // recycled from another row.
                item_video.setPlayPosition(helper.adapterPosition)
                //隐藏标题栏
                item_video.titleTextView.gone()
                //设置竖屏不显示返回键
                item_video.backButton.gone()

                item_video.setAutoFullWithSize(true)
                item_video.setReleaseWhenLossAudio(true)
                item_video.setShowFullAnimation(false)

                //封面显示
                val imageView = ImageView(item_video.context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        item_video.context,
                        R.drawable.video_cover
                    )
                )
                item_video.thumbImageView = imageView
                item_video.setIsTouchWiget(false)
                item_video.setListItemAudioPlayer(listItemAudioPlayer)
            } else {
                fl_master_strategy_explain.gone()
                tv_master_strategy_content.show()
                tv_master_strategy_content.text = item?.content
            }

        }
        // Registers tv_back_strategy so its clicks reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_back_strategy)
    }
}
