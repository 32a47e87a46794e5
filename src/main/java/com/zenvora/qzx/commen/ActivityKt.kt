/*
 * Activity extensions that show long or short toasts from text or a string resource; Java sees
 * them as static methods of ActivityKt.
 */
@file:JvmName("ActivityKt")

package com.zenvora.qzx.commen

import android.app.Activity
import android.support.annotation.StringRes
import android.widget.Toast

import com.zenvora.qzx.util.ToastUtils

/**
 * 全局放一个activity的扩展
 */
fun Activity.showLongToast(message: CharSequence) {
    ToastUtils.showLongToast(-1, message.toString())
}

fun Activity.showLongToast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_LONG).show()
}

/**
 * Renamed because it would otherwise compile to the same static signature as the
 * Activity.showLongToast(CharSequence) extension.
 */
@JvmName("showLongToastTextOf")
fun showLongToast(activity: Activity, text: CharSequence) = activity.showLongToast(text)

fun Activity.showShortToast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Activity.showShortToast(@StringRes resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}
