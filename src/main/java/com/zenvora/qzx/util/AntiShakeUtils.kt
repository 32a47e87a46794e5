package com.zenvora.qzx.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Click debouncer: a click on the same view within the interval after the last accepted one is
 * invalid.
 */
object AntiShakeUtils {

    private val lastClickTimes = WeakHashMap<View, Long>()

    @JvmStatic
    fun isInvalidClick(view: View, interval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[view]
        if (last != null && now - last < interval) {
            return true
        }
        lastClickTimes[view] = now
        return false
    }
}
