/*
 * Feedback screen that collects a name, phone number and suggestion, restyles the submit button as
 * the user types, and uploads the three values on click. onInit loads the layout and wires the
 * listeners. The shared text watcher only changes how the button looks. The click handler checks
 * the fields in order and passes a FeedbackReq to uploadProblem, which shows progress until the
 * call answers or fails.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.FeedbackReq
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 反馈
 */
@Route(path = "/mine/feedback")
class FeedbackActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        // The layout must be set before any synthetic view such as toolbar is touched, including
        // those used in initListener.
        setContentView(R.layout.activity_feedback)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        initListener()
    }

    private fun uploadProblem(req: FeedbackReq) {
        // Both callbacks below hide this progress again: once on error and once on any response,
        // whatever its ret value.
        showProgress()
        RetrofitManager.model.uploadComplaints(req)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    LogUtils.e(it)
                    showLongToast(message = it.message.toString())
                    hideProgress()
                }, onNext = {
                    hideProgress()
                    if (it.ret == "0") {
                        // Only a ret of "0" reaches this toast; any other value just hides the
                        // progress with no message.
                        showLongToast("提交成功！")
                    }
                })
    }

    // One watcher serves all three inputs, so each edit rechecks every field, not just the one
    // that changed.
    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val nameIsEmpty = et_input_name.text.isEmpty()
            val phoneIsEmpty = et_input_phone.text.isEmpty()
            val suggestIsEmpty = et_input_suggest.text.isEmpty()

            // Only the look changes here; the button stays clickable, and the click handler
            // repeats its own checks.
            if (nameIsEmpty || phoneIsEmpty || suggestIsEmpty) {
                tv_submit_feedback.setBackgroundResource(R.drawable.shape_round_submit_unable)
                tv_submit_feedback.setTextColor(
                        ContextCompat.getColor(
                                this@FeedbackActivity,
                                R.color.color_gray26
                        )
                )
            } else {
                tv_submit_feedback.setBackgroundResource(R.drawable.shape_round_submit_able)
                tv_submit_feedback.setTextColor(
                        ContextCompat.getColor(
                                this@FeedbackActivity,
                                R.color.color_yellow6
                        )
                )
            }
        }
    }

    private fun initListener() {
        tv_submit_feedback.setOnClickListener {
            // Checks run name, then phone, then suggestion; the first one that fails shows its
            // toast and stops the submit.
            if (et_input_name.text.isEmpty()) {
                showLongToast(message = "请输入您的称呼")
                return@setOnClickListener
            }
            // Passes the raw text, so spaces count toward the length.
            if (!isValidPhoneNumber(et_input_phone.text.toString())) {
                showLongToast(message = "请输入有效手机号码")
                return@setOnClickListener
            }
            if (et_input_suggest.text.isEmpty()) {
                showLongToast(message = "请输入您要投诉的问题或者意见建议")
                return@setOnClickListener
            }

            // Trimming happens after the checks above, which saw the untrimmed text.
            val userName = et_input_name.text.trim().toString()
            val phoneNumber = et_input_phone.text.trim().toString()
            val description = et_input_suggest.text.trim().toString()
            // reasonId is always 0 from this screen.
            val req = FeedbackReq(
                    name = userName,
                    phone = phoneNumber,
                    description = description,
                    reasonId = 0
            )
            uploadProblem(req)
        }

        et_input_name.addTextChangedListener(textChangedListener)
        et_input_phone.addTextChangedListener(textChangedListener)
        et_input_suggest.addTextChangedListener(textChangedListener)
    }

    private fun isValidPhoneNumber(number: String?): Boolean {
        // Length is the only test: "12345678901" passes, "1234567890" fails, and any 11 characters
        // pass, digits or not.
        return (null != number && number.length == 11)
    }
}
