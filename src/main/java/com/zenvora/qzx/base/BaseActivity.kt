/*
 * Base for the app's activities: starts go through ActivityCheckerManager first, status-bar
 * styling and an API 26 orientation reset happen before creation, and onInit waits until the main
 * queue first goes idle. Pages are reported to MobclickAgent under the subclass name, and
 * onDestroy detaches the activity from the quote provider, both event buses and WSManager before
 * calling super.
 */
package com.zenvora.qzx.base

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.support.v4.content.ContextCompat
import com.githang.statusbar.StatusBarCompat
import com.garviria.qxtquote.QuoteProvider
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.ActivityCheckerManager
import com.zenvora.qzx.commen.FixMemLeakUtils
import com.zenvora.qzx.commen.SVProgressHUD
import com.zenvora.qzx.util.EventEmitter
import com.zenvora.websocket.internal.WSManager
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {
    companion object {
        /**
         * Extra key for a serializable payload; SchemeFilterActivity reads it from incoming
         * intents and forwards it to the next route.
         */
        const val KEY_DATA = "data"
    }
    /**
     * Simple name of the runtime subclass, so analytics pages and logs are named per concrete
     * screen.
     */
    val TAG: String = this.javaClass.simpleName
    val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    val lifecycleProvider: LifecycleProvider<Lifecycle.Event> by lazy {
        AndroidLifecycle.createLifecycleProvider(this)
    }

    val context: Activity
        get() = this

    /**
     * Called once from the idle handler registered in onCreate, the first time the main queue has
     * no ready messages; the default does nothing.
     */
    open fun onInit(){

    }


    val progressBar:SVProgressHUD by lazy { SVProgressHUD(this)}

    /**
     * onDestroy removes every pending callback and message of this handler, so work posted here
     * does not run after destruction.
     */
    val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A true result from ActivityCheckerManager means the start is handled there and the framework
     * start is skipped; only false reaches super.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (!ActivityCheckerManager.getInstance().startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (!ActivityCheckerManager.getInstance().startActivityForResult(this, intent, requestCode)) {
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    protected fun showProgress(){
        progressBar.show()
    }

    fun hideProgress(){
        progressBar.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 (API 26) 上重置屏幕方向
            fixOrientation()
        }
        StatusBarCompat.setFitsSystemWindows(window, true)
        StatusBarCompat.setStatusBarColor(this@BaseActivity, ContextCompat.getColor(this, R.color.app_bg_black))
        // Returning false removes the idle handler after its first run, so onInit runs once per
        // activity instance.
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {

            onInit()
            return@IdleHandler false
        })
        super.onCreate(savedInstanceState)
    }



    /**
     * 通过反射将 mActivityInfo 的 screenOrientation 重置为未指定
     * @return 是否成功
     */
    private fun fixOrientation(): Boolean {
        try {
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this)        //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        MobclickAgent.onPause(this)
    }



    override fun onDestroy() {
        QuoteProvider.getInstance().destroy(this)

        EventBus.getDefault().unregister(this)

        EventEmitter.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        FixMemLeakUtils.fixLeak(this)
        WSManager.release(this)

        super.onDestroy()
    }

    /**
     * On API 26 every requested orientation is dropped, keeping the reset made in onCreate; other
     * versions pass through.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }
}
