package com.zenvora.qzx.commen

import android.content.Context
import android.content.Intent

/**
 * A check run before an activity marked with @Checker is started. doCheck returns true when it has
 * taken over (for example sent the user to log in), and the start is then dropped.
 */
interface ActivityChecker {
    fun doCheck(context: Context?, launcher: ActivityLauncher?, intent: Intent?, requestCode: Int): Boolean
}
