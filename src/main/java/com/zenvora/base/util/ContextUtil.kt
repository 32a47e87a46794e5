/*
 * Reads this app's own package data from a Context, namely its manifest meta-data, version code
 * and version name, along with a device identifier.
 */
package com.zenvora.base.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager

inline val Context.metaData: Bundle
    @Throws(PackageManager.NameNotFoundException::class)
    get() = this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA).metaData

inline val Context.appVersionCode: Int
    @Throws(PackageManager.NameNotFoundException::class)
    get() = this.packageManager.getPackageInfo(this.packageName, 0).versionCode

/**
 * The !! turns a missing version name into a NullPointerException.
 */
inline val Context.appVersionName: String
    get() = this.packageManager.getPackageInfo(this.packageName, 0).versionName!!

/**
 * Gives Java callers a static method named appVersionNameOf.
 */
@JvmName("appVersionNameOf")
fun getAppVersionName(context: Context) = context.appVersionName

@get:SuppressLint("MissingPermission")
inline val Context.deviceId: String
    get() {
        // Returns an empty string, never null, when READ_PHONE_STATE is not granted or the
        // identifier is null; from Android O it reads imei and also returns an empty string on
        // SecurityException, while older versions use deviceId.
        return if (this.packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, this.packageName) == PackageManager.PERMISSION_GRANTED) {
            val tm = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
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
