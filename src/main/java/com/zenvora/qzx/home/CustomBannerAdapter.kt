/*
 * Shows banner ads as images. A tap logs a home-banner user activity with the ad's id and then
 * routes by the ad's URL. A URL starting with oauth opens the webview for a logged-in user and the
 * login page otherwise. Any other non-null URL goes to the filter route as a parsed scheme_uri.
 */
package com.zenvora.qzx.home

import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.model.ADSBean
import com.zenvora.qzx.model.BannerData
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.ui.view.RoundAngleImageView
import com.zenvora.qzx.util.UserActivityService

class CustomBannerAdapter : BaseQuickAdapter<ADSBean, BaseViewHolder>(R.layout.item_custom_banner_view) {

  override fun convert(helper: BaseViewHolder, item: ADSBean?) {
    val itemView = helper.itemView
    if (null != item) {
      val image = itemView.findViewById<RoundAngleImageView>(R.id.iv_ad)
      image.setImageUrl(item.img)
      // The listener is set again on every bind, so it always captures the current item.
      itemView.setOnClickListener {
        val page = BannerData(item.id.toString())
        val logId = UserActivityService.getUserActivityValue("home-banner")
        // Logging happens before any URL check, so a tap is recorded even when the URL is null and
        // no navigation follows.
        UserActivityService.upload(null, UserActivity(logId, "home-banner", page))
        val url = item.url
        if (null != url && url.startsWith("oauth")) {
          if (User.isLogin())
            ARouter.getInstance().build("/app/webview").withString("url", item.url).navigation()
          else ARouter.getInstance().build("/app/login").navigation()
        } else if (null != url) {
          ARouter.getInstance().build("/app/filter").withParcelable("scheme_uri", Uri.parse(url)).navigation()
        }
      }
    }
  }
}
