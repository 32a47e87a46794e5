/*
 * Hosts one web fragment that shows one of four lock-indicator pages, picked by the routed `type`.
 * onCreate fills `type` from the intent before anything else. createFragment then builds the
 * fragment with the URL from getUrl. getUrl reports a visit event for that type and adds the
 * stored triple-lock state as the `sbs` query parameter. After registering with the EventBus, each
 * bottom-button click event reports a strategy event labelled for the current type.
 */
package com.zenvora.qzx.home

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.base.WebFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.model.ClickSbsWebBottomEvent
import com.zenvora.qzx.util.UserActivityService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/triple/locks/{type}")
class ThreeLockHomeActivity : SingleFragmentActivity<WebFragment>() {

    /**
     * Defaults to TRIPLE_HOME; the ARouter syringe replaces it only when the intent carries a
     * "type" string extra.
     */
    @Autowired
    @JvmField
    var type: String = TRIPLE_HOME

    override fun createFragment(): WebFragment {
        return WebFragment().apply {
            setArguments(Bundle().apply {
                putString("url", getUrl())
            })
            // Copies each title the fragment reports into the toolbar title, if that view exists.
            titleBlock = { toolbar_title?.text = it }
        }.also {
            // The navigation icon and the close button both just go back.
            toolbar?.setNavigationOnClickListener {
                onBackPressed()
            }
            toolbar_close?.setOnClickListener {
                onBackPressed()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so `type` already holds the intent value if the
        // base class calls createFragment during its own onCreate.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // Registering is what delivers ClickSbsWebBottomEvent to onClickButton on the main thread.
        EventBus.getDefault().register(this)
    }

    private fun getUrl(): String {
        val sbs = DataManager.getTripeLockState()
        // Each known type reports its own event name and loads its own page. An unknown type, such
        // as "foo", gets the home page and name. Every page receives the same sbs state.
        return when (type) {
            TRIPLE_HOME -> {
                UserActivityService.upload(this, "three-lock-web")
                "https://www.lock-indicators.example/indicators/SBS/index.html?sbs=$sbs"
            }
            TRIPLE_MORE_EMPTY -> {
                UserActivityService.upload(this, "more-empty-lock-web")
                "https://www.lock-indicators.example/indicators/SBS/1.html?sbs=$sbs"
            }
            TRIPLE_STRONG_WEAK -> {
                UserActivityService.upload(this, "strong-weak-lock-web")
                "https://www.lock-indicators.example/indicators/SBS/3.html?sbs=$sbs"
            }
            TRIPLE_BUY_SELL -> {
                UserActivityService.upload(this, "buy-sell-lock-web")
                "https://www.lock-indicators.example/indicators/SBS/2.html?sbs=$sbs"
            }
            else -> {
                UserActivityService.upload(this, "three-lock-web")
                "https://www.lock-indicators.example/indicators/SBS/index.html?sbs=$sbs"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickButton(event: ClickSbsWebBottomEvent?) {
        // Other types report nothing. The event's contents are never read, so a null event is
        // handled the same way.
        when (type) {
            TRIPLE_HOME -> {
                UserActivityService.uploadStrategy(this, "three-lock-web-bottom-btn", "三把锁")
            }
            TRIPLE_MORE_EMPTY -> {
                UserActivityService.uploadStrategy(this, "three-lock-web-bottom-btn", "多空锁")
            }
            TRIPLE_STRONG_WEAK -> {
                UserActivityService.uploadStrategy(this, "three-lock-web-bottom-btn", "强弱锁")
            }
            TRIPLE_BUY_SELL -> {
                UserActivityService.uploadStrategy(this, "three-lock-web-bottom-btn", "买卖锁")
            }
        }
    }


}
