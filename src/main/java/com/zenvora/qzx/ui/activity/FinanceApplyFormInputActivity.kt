/*
 * Collects an account name and an identity number, checks them, submits them to the server and
 * then opens the signing screen. Values stored in Hawk prefill the two fields. Two matching text
 * watchers keep the submit button's clickability and its red or pink background in step with
 * whether both fields hold text. The submit click checks the lengths, writes the values back to
 * Hawk, sends them under "APPLY_INFO" and, on success, routes to the sign screen for a result with
 * request code 123. onActivityResult closes this screen when that screen returns RESULT_OK.
 */
package com.zenvora.qzx.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.hawk.Hawk
import com.garviria.ejc.utils.TimeFormatUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy

/**
 * Registered with ARouter under this path, so other screens open it by path rather than by class.
 */
@Route(path = "/mine/finance_apply_form_input")
class FinanceApplyFormInputActivity : com.zenvora.qzx.base.BaseActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_finance_apply_input)

        initView()
    }

    /**
     * Only a RESULT_OK returned for request code 123, the code used to launch the sign screen
     * below, finishes this activity. Any other result leaves the form open, and the super call
     * runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 123) {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun initView() {
        findViewById<android.support.v7.widget.Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Prefill happens only when both keys are stored, and the submit handler writes them
        // together. If either key is missing, both fields start empty and the button shows the
        // pink background.
        if (Hawk.get<String>("accountName") != null && Hawk.get<String>("idNo") != null) {
            findViewById<android.widget.EditText>(R.id.et_input_username).setText(Hawk.get<String>("accountName"))
            findViewById<android.widget.EditText>(R.id.et_input_identity_num).setText(Hawk.get<String>("idNo"))

            findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                    ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_red)
        } else {
            findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                    ContextCompat.getDrawable(this, R.drawable.shape_circle_rectangle_pink)
        }
        // The apply date is formatted from the device clock when the screen is built, not from a
        // server value.
        findViewById<android.widget.TextView>(R.id.tv_apply_time)
                .text = "申请日期：${TimeFormatUtils.getServiceTime(System.currentTimeMillis())}"

        // Holds the name read at click time; the click handler assigns it before the length check
        // reads it.
        var username: String? = null

        // The watcher is added after the prefill above, so the setText calls there do not fire it.
        // The button state set by the prefill stands until the user edits a field.
        findViewById<android.widget.EditText>(R.id.et_input_username).addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Checks both fields, not just this one, so the button is enabled only when neither is
            // empty. For example, name "A" with an empty ID stays pink and unclickable.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<android.widget.EditText>(R.id.et_input_username).text.isNotEmpty() &&
                        findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.isNotEmpty()) {
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).isClickable = true
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(this@FinanceApplyFormInputActivity, R.drawable.shape_circle_rectangle_red)

                } else {
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).isClickable = false
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(this@FinanceApplyFormInputActivity, R.drawable.shape_circle_rectangle_pink)
                }
            }
        })
        // Mirrors the username watcher, so editing either field re-evaluates the same two-field
        // condition.
        findViewById<android.widget.EditText>(R.id.et_input_identity_num).addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<android.widget.EditText>(R.id.et_input_username).text.isNotEmpty() &&
                        findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.isNotEmpty()) {
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).isClickable = true
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(this@FinanceApplyFormInputActivity, R.drawable.shape_circle_rectangle_red)
                } else {
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).isClickable = false
                    findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).background =
                            ContextCompat.getDrawable(this@FinanceApplyFormInputActivity, R.drawable.shape_circle_rectangle_pink)
                }
            }
        })
        findViewById<android.widget.TextView>(R.id.tv_submit_identity_info).setOnClickListener {
            // A click that AntiShakeUtils.isInvalidClick flags, given a 1500 ms argument, is
            // ignored and nothing below runs.
            if (AntiShakeUtils.isInvalidClick(it, 1500L)) return@setOnClickListener
            username = findViewById<android.widget.EditText>(R.id.et_input_username).text.toString()

            // Name length is counted in UTF-16 characters, and anything over 5 is rejected. A
            // 6-character name shows the name-format toast, and nothing is stored or sent.
            if (username!!.length > 5) {
                showLongToast(this, "对不起，户名格式错误")
                return@setOnClickListener
            }
            // Only an ID of exactly 15 or 18 characters is accepted; 16 or 17 falls to the else
            // branch. Only the length is checked, not the characters themselves.
            if (findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.length == 15 || findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.length == 18) {
                // Values are saved before the request, so they prefill the form next time even if
                // the submission then fails.
                Hawk.put("accountName", findViewById<android.widget.EditText>(R.id.et_input_username).text.toString())
                Hawk.put("idNo", findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.toString())
                // The request body carries the same two keys used for storage.
                var map = HashMap<String, String>()
                map.put("accountName", findViewById<android.widget.EditText>(R.id.et_input_username).text.toString())
                map.put("idNo", findViewById<android.widget.EditText>(R.id.et_input_identity_num).text.toString())

                // The call is disposed on ON_DESTROY, so its callbacks do not reach a destroyed
                // activity. An error that passes filterApiError shows a resubmit toast. A success
                // passes info.applyTableNoSignUrl as formUrl to the sign screen, which is started
                // for result with 123 so onActivityResult can close this form.
                RetrofitManager.model.urlToServer("APPLY_INFO", map)
                        .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                        .filterApiError()
                        .subscribeBy(
                                onError = {
                                    showLongToast(this@FinanceApplyFormInputActivity, "提交失败，请重新提交")

                                },
                                onNext = {

                                    ARouter.getInstance().build("/mine/finance-apply-form-sign")
                                            .withString("formUrl", it.info.applyTableNoSignUrl)
                                            .navigation(this@FinanceApplyFormInputActivity, 123)

                                }
                        )
            } else {
                // Reached for IDs of the wrong length; nothing is saved or sent.
                showLongToast(this, "对不起，身份证号码格式错误")
                return@setOnClickListener
            }

        }
    }
}
