/*
 * Shows the default-account setting and a password-change entry for the FundUnit passed in the
 * "extra_unit" extra. onInit reads the unit, initUI turns its isDefault flag into one of two
 * button states, and a confirmed dialog calls setDefaultAccount, whose success switches the button
 * to the default state. The same unit is forwarded to the "/account/modify" route.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.DefaultAccountBody
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.ui.dialog.DefaultAccountConfirmDialog
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_account_setting.*

@Route(path = "/account/setting")
class AccountSettingActivity : BaseActivity() {

    var unit: FundUnit? = null
    override fun onInit() {
        super.onInit()

        setContentView(R.layout.activity_account_setting)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The safe cast leaves unit null when the extra is missing or of another type; initUI has
        // to run after this line so it sees the value.
        unit = intent.getSerializableExtra("extra_unit") as? FundUnit

        initUI()

        sb_default_account.setOnClickListener {
            val dialog = DefaultAccountConfirmDialog(this)
            dialog.setOnConfirmListener(object : DefaultAccountConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    // The request is only sent once the user confirms in the dialog, not on the
                    // button tap itself.
                    setDefaultAccount()
                }
            })
            dialog.show()
        }

        modify_psw.setOnClickListener {
            ARouter.getInstance().build("/account/modify")
                    .withSerializable("extra_unit", unit)
                    .navigation()
        }

    }

    private fun initUI() {

        unit?.let {
            if (it.isDefault) {
                //显示当前默认
                showStatusDefault()
            } else {
                //显示点击调用设置
                showStatusDefaultNone()
            }

            // Leaves initUI here so the fallback below only runs when unit is null.
            return
        }

        //没有返回数据，默认按照没有设置处理
        showStatusDefaultNone()
    }

    /**
     * 显示当前默认
     */
    fun showStatusDefault() {
        sb_default_account.text = "当前默认"
        // Disabling the button stops the confirm dialog from opening again once the account is
        // default.
        sb_default_account.isEnabled = false
        sb_default_account.setShapeSolidColor(Color.parseColor("#ECECEC")).setUseShape()
    }

    /**
     * 显示点击调用设置
     */
    fun showStatusDefaultNone() {
        sb_default_account.text = "设为默认"
        sb_default_account.isEnabled = true
        sb_default_account.setShapeSolidColor(ContextCompat.getColor(this, R.color.master_red)).setUseShape()
    }

    /**
     * 设置为默认
     */
    fun setDefaultAccount() {
        // The id is null when no unit was passed. On success the button switches to the default
        // state; errors are only logged and the button stays enabled, so the user can try again.
        RetrofitManager.tradeModel.setDefaultAccount(DefaultAccountBody(unit?.id))
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = { LogUtils.e(it) },
                        onNext = {
                            showStatusDefault()
                        })
    }
}
