package com.zenvora.qzx.commen

import android.app.Activity
import android.content.Intent

/**
 * Runs the @Checker of the activity an intent starts. BaseActivity.startActivityForResult asks it
 * first, and starts the intent itself only when this returns false.
 */
class ActivityCheckerManager private constructor() : ActivityLauncher {

    companion object {
        private val manager by lazy { ActivityCheckerManager() }

        @JvmStatic
        fun getInstance(): ActivityCheckerManager = manager
    }

    private val checkers = HashMap<Class<out ActivityChecker>, ActivityChecker>()

    /**
     * @return true when the target's checker has taken over the start
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean {
        val className = intent.component?.className ?: return false
        val target = try {
            Class.forName(className, false, activity.classLoader)
        } catch (e: ClassNotFoundException) {
            return false
        }
        val checker = target.getAnnotation(Checker::class.java) ?: return false
        val checkerClass = checker.value.java
        val activityChecker = checkers.getOrPut(checkerClass) { checkerClass.newInstance() }
        return activityChecker.doCheck(activity, this, intent, requestCode)
    }
}
