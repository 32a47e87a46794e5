/*
 * Shares a web page link to WeChat: shareWx checks that WeChat is installed and the user is logged
 * in, then builds a web-page message with a shortened description and a PNG thumbnail from
 * bmpToByteArray, and sends it to the caller's scene.
 */
package com.zenvora.qzx.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.model.User

import java.io.ByteArrayOutputStream

fun shareWx(
    context: Context,
    title: String,
    content: String,
    url: String,
    mTargetScene: Int
) {
    val mWxAPI: IWXAPI = WXAPIFactory.createWXAPI(context, ConfigCenter.getString("wechat_app_id"))
    if (!mWxAPI.isWXAppInstalled) {
        ToastUtils.showLongToast(-1,"您还没有安装微信")
        return
    }
    if (!User.isLogin()) {
        ARouter.getInstance().build("/app/login").navigation()
        return
    }
    val webpage = WXWebpageObject()
    webpage.webpageUrl = url
    val msg = WXMediaMessage(webpage)
    var description = content
    // Only text longer than 50 characters is cut, and then to its first 30: 60 characters become
    // 30, while 45 stay whole.
    if (description.length > 50) {
        description = description.substring(0, 30)
    }
    // An empty title falls back to the possibly shortened description.
    msg.title = if (title.isEmpty()) description else title
    msg.description = description
    val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.share_logo)
    // Passing true recycles the decoded logo once it is compressed, so that bitmap is unusable
    // afterwards.
    msg.thumbData = bmpToByteArray(bitmap, true)
    val req = SendMessageToWX.Req()
    //请求标识
    req.transaction = "qzx-share"
    req.message = msg
    req.scene = mTargetScene
    mWxAPI.sendReq(req)
}

fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
    val output = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 is ignored.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }
    // The bytes are taken before closing, and closing a ByteArrayOutputStream has no effect.
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
