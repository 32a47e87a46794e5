/*
 * Reads the routing scheme and host from app meta-data and tells external web links apart from app
 * links.
 */
package com.zenvora.qzx.base

import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.zenvora.qzx.commen.getMetaData

internal fun getAppHost():String?{
    val metaData = Utils.getContext().getMetaData()
    return metaData.getString("APP_ROUTE_HOST")
}



internal fun getAppScheme():String?{
    val metaData = Utils.getContext().getMetaData()
    return metaData.getString("APP_ROUTE_SCHEME")
}



/**
 * An https link whose host equals the app host returns false.
 */
fun Uri.isCommonWebUrl():Boolean{
    return (scheme == "http" || scheme == "https") && host != getAppHost()
}
