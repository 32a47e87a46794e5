/*
 * Toast shortcuts for framework and support-library fragments, in long and short forms taking text
 * or a string resource. The long text variants hand off to ToastUtils with -1 and never touch the
 * fragment; the rest call Toast directly, with the activity for framework fragments and the
 * context for support ones.
 */
package com.zenvora.qzx.commen

import android.app.Fragment
import android.support.annotation.StringRes
import android.widget.Toast
import com.zenvora.qzx.util.ToastUtils

fun Fragment.showLongToast(text: CharSequence) {
    ToastUtils.showLongToast(-1, text.toString())
}

fun Fragment.showLongToast(@StringRes resId: Int) {
    Toast.makeText(this.activity, resId, Toast.LENGTH_LONG).show()
}

fun Fragment.showShortToast(text: CharSequence) {
    Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show()
}

fun Fragment.showShortToast(@StringRes resId: Int) {
    Toast.makeText(this.activity, resId, Toast.LENGTH_SHORT).show()
}

fun android.support.v4.app.Fragment.showLongToast(text: CharSequence){
    ToastUtils.showLongToast(-1, text.toString())
}

fun android.support.v4.app.Fragment.showLongToast(@StringRes resId: Int) {
    Toast.makeText(this.context, resId, Toast.LENGTH_LONG).show()
}

fun android.support.v4.app.Fragment.showShortToast(text: CharSequence) {
    Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show()
}

fun android.support.v4.app.Fragment.showShortToast(@StringRes resId: Int) {
    Toast.makeText(this.context, resId, Toast.LENGTH_SHORT).show()
}
