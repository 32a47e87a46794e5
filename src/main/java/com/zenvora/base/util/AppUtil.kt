/*
 * Context helpers that convert dp to pixels and open an app's store page, plus a helper that
 * replaces a list's contents in place.
 */
package com.zenvora.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 +
 * 0.5 = 26.75, which becomes 26.
 */
inline fun Context.dp2px(dpValue: Int): Int =
        (dpValue * this.resources.displayMetrics.density + 0.5f).toInt()

fun Context.navigateToMarket(appPkg: String = this.packageName, marketPkg: String = "") {
    try {
        val uri = Uri.parse("market://details?id=${appPkg}")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        // If marketPkg is empty, any app that handles market links may open the page; otherwise
        // only that package can.
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg)
        }
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("TAG", "navigateToMarket: no market app installed", e)
    }
}

inline fun <T> ArrayList<T>.replace(list: ArrayList<T>) {
    clear()
    addAll(list)
}
