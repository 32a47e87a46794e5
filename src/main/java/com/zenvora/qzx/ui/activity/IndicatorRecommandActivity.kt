/*
 * Shows the details of one quantification indicator, passed in through the route's "data" extra,
 * and lets the user start a free trial of it. onCreate injects the extra, then initView chooses
 * the trial button text from trialStatus and wires the copy and apply buttons. Applying sends a
 * request to the server. On success it shows the activation-code row and posts an event so other
 * subscribers can refresh indicator state.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.setImageUrl
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.IndicatorUserStateChangeEvent
import com.zenvora.qzx.model.QuantificationIndexInfo
import com.zenvora.qzx.model.User
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.ToastUtils
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_indicator_recommand.*

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

@Route(path = "/market/indicator-recommand")
class IndicatorRecommandActivity : BaseActivity() {

    /** 试用时间 */
    @Autowired(desc = "试用时间", name = "data")
    @JvmField
    var data: QuantificationIndexInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_indicator_recommand)
        ARouter.getInstance().inject(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // When data is null only the toolbar is set up. The title is looked up in
        // DataManager.indexValueMap by the indicator code.
        data?.let {
            initView(it)
            tv_title.text = DataManager.indexValueMap[it.code]
            iv_bg.setImageUrl(it.masks?.bgImg)
        }
    }

    private fun initView(data: QuantificationIndexInfo) {
        // Only PENDING shows the activation-code row. Every other status hides it and sets the
        // button label and text size.
        when (data.trialStatus) {
            "PENDING" -> showActivityView()
            "APPROVED" -> {
                // Computes the whole days left, rounded down, and the label shows that value plus
                // one. For example, expireTime 36 hours ahead gives 1, so the label reads 2 days.
                val day = ((data.expireTime
                        ?: 0L) - System.currentTimeMillis()) / (24 * 1000 * 3600)
                ll_activity_code.gone()
                btn_apply.textSize = 17f
                btn_apply.text = "免费试用剩${day.toInt() + 1}天"
            }
            "STOPPED", "EXPIRED" -> {
                ll_activity_code.gone()
                btn_apply.textSize = 14f
                btn_apply.text = getString(R.string.free_days_invalid)
            }
            else -> {
                ll_activity_code.gone()
                btn_apply.textSize = 17f
                btn_apply.text = "免费试用${data.trialDays}天"
            }
        }

        btn_copy.setOnClickListener {
            // Copies the current user's id, which is the same value shown as the activation code.
            ClipboardUtils.copyText(User.currentUser?.id)
            ToastUtils.showLongToast(-1, "复制成功")
        }

        btn_apply.setOnClickListener {
            // This listener is set for every status. A request is sent only when trialDays is
            // positive and type is null.
            if (data.trialDays > 0 && data.type == null)
                applyIndexTrial()
        }
    }

    /**
     * 开通指标
     */
    private fun applyIndexTrial() {
        // The request is disposed at ON_DESTROY. An error with a null message shows no toast.
        // Success switches to the activation-code view and posts IndicatorUserStateChangeEvent on
        // the default EventBus.
        RetrofitManager.model
                .applyUserIndex(data?.code, data?.trialDays.toString())
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = { showLongToast(message = it.message ?: return@subscribeBy) },
                        onSuccess = {
                            showActivityView()
                            EventBus.getDefault().post(IndicatorUserStateChangeEvent())
                        })
    }

    private fun showActivityView() {
        // Builds a gray label followed by the current user's id in black. With no current user the
        // id part is empty.
        val id = SpannableStringUtils
                .Builder()
                .append("试用激活码：")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_gray_45))
                .append(User.currentUser?.id ?: "")
                .setForegroundColor(ContextCompat.getColor(this, R.color.black))
                .create()
        tv_code.text = id
        ll_activity_code.show()
    }
}
