/*
 * Shows a bottom sheet with two WeChat targets and a cancel button; either target dismisses the
 * sheet and then sends one share request for its scene. Link shares build a redirect URL from the
 * configured share endpoint and pass it to shareWx. Picture shares capture the host activity's
 * window and send it through the WeChat SDK directly.
 */
package com.zenvora.qzx.ui.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.EncodeUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.model.ArticalBean
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.bmpToByteArray
import com.zenvora.qzx.util.isDebugMode
import com.zenvora.qzx.util.shareWx

/**
 * Share sheet of a web page: WeChat friends (scene 0) or moments (scene 1). With [shareImage] the
 * page as shown is sent as a picture, otherwise the article's share link.
 */
class ShareDialog(
    private val activity: Activity,
    private val articalBean: ArticalBean?,
    private val shareImage: Boolean
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            share(SendMessageToWX.Req.WXSceneSession)
        }
        findViewById<TextView>(R.id.tv_share_timeline).setOnClickListener {
            share(SendMessageToWX.Req.WXSceneTimeline)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun setWindowParams() {
        window?.let {
            val layoutParams = it.attributes
            // Full width plus bottom gravity makes the dialog sit as a sheet along the screen's
            // bottom edge.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            it.attributes = layoutParams
        }
    }

    private fun share(scene: Int) {
        dismiss()
        if (shareImage) {
            shareImage(scene)
        } else {
            // The path is URL-encoded into the redirect parameter; with no article the id reads as
            // null in the path.
            var articlePath = "/article.html?id=${articalBean?.id}"
            if (isDebugMode()) {
                // Debug builds add dev=1 inside the encoded redirect path, not to the share
                // endpoint's own query.
                articlePath += "&dev=1"
            }
            val url = ConfigCenter.getString("share_api") + "qzx?redirect=${EncodeUtils.urlEncode(articlePath)}"
            shareWx(activity, articalBean?.title ?: "", articalBean?.content ?: "", url, scene)
        }
    }

    private fun shareImage(scene: Int) {
        val api = WXAPIFactory.createWXAPI(activity, ConfigCenter.getString("wechat_app_id"))
        if (!api.isWXAppInstalled) {
            ToastUtils.showLongToast(-1, "您还没有安装微信")
            return
        }
        val page = activity.window.decorView
        // The bitmap matches the decor view's current size, so the capture shows the page as it is
        // laid out now.
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        val msg = WXMediaMessage(WXImageObject(bitmap))
        // The thumbnail keeps the page's aspect ratio at 120 pixels wide: a 1080×1920 page gives
        // 120×213 (120*1920/1080, rounded down). The full bitmap is recycled after the thumbnail
        // is scaled from it.
        msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 120 * page.height / page.width, true), true)
        bitmap.recycle()
        val req = SendMessageToWX.Req()
        req.transaction = "qzx-share"
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }
}
