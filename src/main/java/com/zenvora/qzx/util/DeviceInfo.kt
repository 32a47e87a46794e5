/*
 * Reports the device brand, the model and the current network kind as plain strings, read from
 * Build and from the connectivity service of the application context.
 */
package com.zenvora.qzx.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.zenvora.qzx.QZXApp

fun getDeviceBrand(): String = Build.BRAND

fun getSystemModel(): String = Build.MODEL

/**
 * The kind of network the device uses now: WIFI, 2G, 3G, 4G, MOBILE (another mobile kind) or NONE.
 */
fun getNetWorkStatus(): String {
    val cm = QZXApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val info = cm?.activeNetworkInfo
    // A network that exists but is not connected counts as NONE, the same as no network.
    if (info == null || !info.isConnected) return "NONE"
    if (info.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
    // Any type other than Wi-Fi or mobile, such as Ethernet, is reported as NONE.
    if (info.type != ConnectivityManager.TYPE_MOBILE) return "NONE"
    return when (info.subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
        // Subtypes newer than LTE, and unknown ones, fall through to MOBILE.
        TelephonyManager.NETWORK_TYPE_LTE -> "4G"
        else -> "MOBILE"
    }
}
