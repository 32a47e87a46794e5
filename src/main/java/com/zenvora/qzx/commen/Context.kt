package com.zenvora.qzx.commen

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager

fun Context.getMetaData(): Bundle {
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
}

@JvmName("appVersionNameOf")
fun getAppVersionName(context: Context) = context.getAppVersionName()

fun Context.getAppVersionCode(): Int {
    return packageManager.getPackageInfo(packageName, 0).versionCode
}

fun Context.getAppVersionName(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName!!
}

/**
 * Returns an empty string when READ_PHONE_STATE is not granted or the telephony service reports no
 * identifier, so callers never receive null.
 */
// A function of the context, not an extension: Context has its own getDeviceId() (an Int) from
// API 34, which an extension of that name can't be called over.
@SuppressLint("MissingPermission")
fun getDeviceId(context: Context): String {
    val permission = "android.permission.READ_PHONE_STATE"
    val res = context.packageManager.checkPermission(permission, context.packageName)
    return if (res == PackageManager.PERMISSION_GRANTED) {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // From API 26 the IMEI accessor is used; deviceId is read only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                tm.imei ?: ""
            } catch (e: SecurityException) {
                ""
            }
        } else {
            tm.deviceId ?: ""
        }
    } else {
        ""
    }
}
