/*
 * Shows the user's progress through three account-opening steps (signing the test report card, the
 * financial asset bidder application form and the ID card upload) and a final submit button. The
 * server's submit info is fetched and the screen redrawn from it. A DRAFT or REJECT status lays
 * out each step as done or still to do. A PENDING or PASSED status locks every step as done. Each
 * step's labels open its screen through ARouter, and the submit button calls overSubmit only once
 * all three steps are done. Every request is bound to ON_DESTROY, so its callbacks stop once the
 * activity is destroyed.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.CurrentUserOpenAccountInfo
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_open_account_info_submit.*

@Route(path = "/mine/open-account-info-submit")
class OpenAccountInfoSubmitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_account_info_submit)

        toolbar.setNavigationOnClickListener { onBackPressed() }

        // onResume also runs right after onCreate, so a first launch sends this request twice.
        getUserSubmitInfo()
    }

    // 检查用户的认证状态
    private fun getUserSubmitInfo() {
        // Errors are dropped by the empty handler, and a status other than the four checked leaves
        // every view as it was, keeping the layout defaults or the last state drawn.
        RetrofitManager.model.getUserSubmitInfo()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({  }) { info ->
                    if (info.info.status == "DRAFT" || info.info.status == "REJECT") {
                        // REJECT is handled the same as DRAFT, so a rejected user can edit and
                        // resubmit each step.
                        initDraftView(info.info)
                    } else if (info.info.status == "PENDING" || info.info.status == "PASSED") {
                        initPendingView()
                    }
                }
    }

    // 草稿箱状态开户信息的初始化
    private fun initDraftView(info: CurrentUserOpenAccountInfo) {

        // The report row is only configured when submitReportCardFlag is true. When it is false or
        // null, the row keeps whatever state it had. Comparing with true means a flag that is not
        // exactly true counts as not done.
        when {
            // 题卡已签名(测试报告已提交)
            info.submitReportCardFlag == true -> when {
                // 已完成测试报告签名
                info.signReportCardFlag == true -> {
                    // In the done state the small fix link is shown and opens the signing screen
                    // again, passing the unsigned report card URL.
                    show(tv_test_report_fix)
                    tv_test_report_over.text = "已完成"
                    tv_test_report_over.setBackgroundResource(R.drawable.shape_runway_gray)
                    tv_test_report_fix.setOnClickListener {
                        ARouter.getInstance()
                                .build("/mine/report-sign")
                                .withString("submitReportSign", info.reportCardNoSignUrl)
                                .navigation()
                    }
                }
                // 未完成测试签名，显示去完成按钮
                else -> {
                    // In the to-do state the fix link is hidden and the red label itself becomes
                    // the button.
                    gone(tv_test_report_fix)
                    tv_test_report_over.text = "去完成"
                    tv_test_report_over.setBackgroundResource(R.drawable.shape_runway_red)
                    tv_test_report_over.setOnClickListener {
                        ARouter.getInstance()
                                .build("/mine/report-sign")
                                .withString("submitReportSign", info.reportCardNoSignUrl)
                                .navigation()
                    }
                }
            }
        }

        when {
            // 已签署金融类资产投标者申请表(申请表已提交)
            info.signApplyFlag == true -> {
                show(tv_application_fix)
                tv_application_form_over.text = "已完成"
                tv_application_form_over.setBackgroundResource(R.drawable.shape_runway_gray)
                tv_application_fix.setOnClickListener {
                    // 防止重复点击
                    if (AntiShakeUtils.isInvalidClick(it, 1500L)) return@setOnClickListener
                    ARouter.getInstance().build("/mine/finance_apply_form_input").navigation()
                }
            }
            // 未签名申请表
            else -> {
                gone(tv_application_fix)
                tv_application_form_over.text = "去完成"
                tv_application_form_over.setBackgroundResource(R.drawable.shape_runway_red)
                tv_application_form_over.setOnClickListener {
                    if (AntiShakeUtils.isInvalidClick(it, 1500L)) return@setOnClickListener
                    ARouter.getInstance().build("/mine/finance_apply_form_input").navigation()
                }
            }
        }

        when {
            // 身份证已上传
            info.submitIdCardFlag == true -> {
                show(tv_identity_card_fix)
                tv_identity_card_over.text = "已完成"
                tv_identity_card_over.setBackgroundResource(R.drawable.shape_runway_gray)
                tv_identity_card_fix.setOnClickListener {
                    // The done state passes the stored front and back image URLs so the upload
                    // screen can show them. The to-do branch below opens the same route with no
                    // URLs.
                    ARouter.getInstance()
                            .build("/mine/identity-card-upload")
                            .withString("portraitUrl", info.idCardFrontUrl)
                            .withString("emblemUrl", info.idCardBackUrl)
                            .navigation()
                }
            }
            // 未上传身份证
            else -> {
                gone(tv_identity_card_fix)
                tv_identity_card_over.text = "去完成"
                tv_identity_card_over.setBackgroundResource(R.drawable.shape_runway_red)
                tv_identity_card_over.setOnClickListener {
                    ARouter.getInstance().build("/mine/identity-card-upload").navigation()
                }
            }
        }

        when {
            // 训卡电子签名、金融类资产投标者申请表、身份证信息三处均完成
            info.signReportCardFlag == true && info.signApplyFlag == true && info.submitIdCardFlag == true -> {
                // The submit button is enabled only when all three flags are true. This check uses
                // signReportCardFlag, not submitReportCardFlag. For example, a report card that is
                // submitted but not yet signed keeps the button disabled.
                tv_info_submit.background = ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_red)
                tv_info_submit.setOnClickListener {
                    RetrofitManager.model.overSubmit()
                            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                            .filterApiError()
                            .subscribeBy({ showLongToast(this, "提交失败，请重新提交") }) { result ->
                                if (result.status == "SUCCESS") {
                                    showLongToast(this, "提交成功")
                                    // After success, the view is locked locally to match the
                                    // pending layout without fetching the info again. The button
                                    // turns grey and stops taking clicks, and every fix link is
                                    // hidden.
                                    tv_info_submit.background = ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_gray)
                                    tv_info_submit.isClickable = false
                                    gone(tv_test_report_fix)
                                    gone(tv_application_fix)
                                    gone(tv_identity_card_fix)
                                } else {
                                    showLongToast(this, "提交失败，请重新提交")
                                }
                            }
                }
            }
            else -> {
                // The pink background together with isClickable false marks the button as
                // unavailable until every step is done.
                tv_info_submit.background = ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_pink)
                tv_info_submit.isClickable = false
            }
        }

    }

    // 审核中、审核通过状态开户信息的初始化
    private fun initPendingView() {
        // The fix links are hidden and every label is made non-clickable. This stops click
        // listeners attached by an earlier draft layout from firing.
        gone(tv_test_report_fix)
        gone(tv_application_fix)
        gone(tv_identity_card_fix)

        tv_test_report_over.text = "已完成"
        tv_test_report_over.setBackgroundResource(R.drawable.shape_runway_gray)
        tv_test_report_over.isClickable = false

        tv_application_form_over.text = "已完成"
        tv_application_form_over.setBackgroundResource(R.drawable.shape_runway_gray)
        tv_application_form_over.isClickable = false

        tv_identity_card_over.text = "已完成"
        tv_identity_card_over.setBackgroundResource(R.drawable.shape_runway_gray)
        tv_identity_card_over.isClickable = false

        tv_info_submit.background = ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_gray)
        tv_info_submit.isClickable = false
    }

    override fun onResume() {
        super.onResume()

        // The info is fetched again on every resume, so returning from any step screen redraws the
        // rows with the latest server state.
        getUserSubmitInfo()
    }

}
