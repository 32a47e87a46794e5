/*
 * Shows the latest settlement for the id it was routed with, and lets the user confirm it. onInit
 * injects the id first, then loads the content. Both requests go through filterApiError and are
 * disposed on destroy. The confirm reply's info.code decides whether the screen closes, and its
 * message is always toasted.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.subscribeResp
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_settlement_order.*

@Route(path = "/myaccount/settlements/{id}")
class SettlementOrderActivity : BaseActivity() {

    // Stays -1 when the launching intent carries no "id" extra.
    @Autowired
    @JvmField
    var id = -1

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_settlement_order)
        // Must run before getSettlement, which reads id; otherwise the request would go out with
        // -1.
        ARouter.getInstance().inject(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_confirm.setOnClickListener {
            // Skips the request when AntiShakeUtils rejects the tap with the 200 argument, so
            // rapid repeat taps send one confirm.
            if (AntiShakeUtils.isInvalidClick(it, 200)) {
                return@setOnClickListener
            }
            confirmSettlement()
        }
        getSettlement()
    }

    private fun getSettlement() {
        RetrofitManager.tradeModel
            .latestSettlement(id)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeResp({
                // Only the content field of the response is shown; errors are just logged.
                tv_content.text = it.content
            }, {
                LogUtils.e(it)
            })
    }

    private fun confirmSettlement() {
        RetrofitManager.tradeModel
            .confirmLatestSettlement(id)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onError = {
                LogUtils.e(it)
            }, onNext = {
                val code = it.optJSONObject("info").optString("code")
                val message = it.optJSONObject("info").optString("message")
                if (code == "SUCCESS") {
                    // On success the button is hidden and the screen closes; any other code keeps
                    // the button so the user can retry.
                    tv_confirm.gone()
                    finish()
                }
                showLongToast(message)
            })
    }
}
