package com.zenvora.qzx.commen

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * InputMethodManager keeps the last focused views of a finished activity: clears those fields
 * that still point into the given activity.
 */
object FixMemLeakUtils {

    private val fieldNames = arrayOf("mCurRootView", "mServedView", "mNextServedView")

    @JvmStatic
    fun fixLeak(context: Context?) {
        if (context == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in fieldNames) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context === context) {
                    field.set(imm, null)
                }
            } catch (t: Throwable) {
                // the field is not there on this Android version
            }
        }
    }
}
