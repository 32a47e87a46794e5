/*
 * Splash advertisement screen that leads to MainActivity. onCreate reports the app open, picks a
 * random slogan, requests the first-page ad and starts a 3.5-second countdown; when it ends, or
 * when the timer area is tapped, MainActivity opens and this screen finishes. Tapping a loaded ad
 * with a valid URL instead routes to that URL through ARouter. The timer is cancelled in onDestroy
 * so it cannot fire after the screen is gone.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Patterns
import android.webkit.URLUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.model.AdvertisingData
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.uploadOpenApp
import kotlinx.android.synthetic.main.activity_ad.*
import pub.devrel.easypermissions.EasyPermissions

/**
 * 启动页广告
 */
@Route(path = "/app/ad")
class AdActivity : BaseActivity() {
    //广告定时器
    private var adTimer: CountDownTimer? = null
    private var data: AdvertisingData? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad)
        uploadOpenApp(this)
        ll_time.setOnClickListener { toMainActivity() }

        //广告倒计时控制
        adTimer = object : CountDownTimer(3500, 1000) {
            override fun onFinish() {
                toMainActivity()
            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.e(millisUntilFinished)
                tv_time_down.setText("(" + millisUntilFinished / 1000 + "S)")
            }
        }

        iv_ad.setOnClickListener {
            // data stays null until the ad request succeeds; orEmpty gives the matcher a non-null
            // string, and the tap only navigates when either URL check passes.
            if (Patterns.WEB_URL.matcher(data?.url.orEmpty()).matches() || URLUtil.isValidUrl(data?.url)) {
                ARouter.getInstance().build(Uri.parse(data?.url))
                        .withString("__title", data?.title)
                        .withBoolean("isToMainPage", true)
                        .navigation(this)
                // Finishing removes the ad screen, so going back from the opened page does not
                // return here.
                finish()
            }
        }
        initAdText()
        getFrontPageAds()
        adTimer?.start()
    }

    private fun toMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from starting MainActivity again after the user has already
        // left, for example through the timer area or an ad tap.
        adTimer?.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 获取首页广告
     */
    private fun getFrontPageAds() {
        RetrofitManager.model.getAdvertisingPage()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    iv_ad.gone()
                    initAdText()
                }, onNext = {
                    if (it.info.isEmpty()) {
                        iv_ad.gone()
                    } else {
                        // Only the first ad in the list is shown and kept for the tap handler.
                        data = it.info[0]
                        iv_ad.show()
                        iv_ad.setImageUrl(it.info[0].img)
                    }
                })
    }

    private fun initAdText() {
        val ss = arrayOf(getString(R.string.ad_text_one), getString(R.string.ad_text_two), getString(R.string.ad_text_three))
        // Math.random() is in [0, 1), so the index is 0, 1 or 2; for example 0.7 × 3 = 2.1 becomes
        // 2. This also runs again when the ad request fails, so the text may change.
        ad_text.text = ss[(Math.random() * 3).toInt()]
    }
}
