/*
 * Shows the user agreement on creation by fetching it from the API, putting its summary into the
 * content view and building a line below with two tappable titles. Tapping a title routes through
 * ARouter to the service or privacy URL from the same response. Agreeing stores
 * IS_AGREE_USER_AGREEMENT as true in Hawk and dismisses; disagreeing only reports analytics and
 * shows a toast, so the dialog stays up. Back press finishes the host activity instead. The
 * context passed in must be a MainActivity, because the click and back handlers cast it.
 */
package com.zenvora.qzx.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dx168.ktx.app.showLongToast
import com.orhanobut.hawk.Hawk
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.util.AntiShakeUtils
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.qzx.util.uploadOnclikPrivacyProtocol

import kotlinx.android.synthetic.main.dialog_user_agreement1.*

class UserAgreementDialog1(context: Context) : BaseDialog(context) {
    // Set once in init and never cleared, so the later !! uses do not throw; a Context that is not
    // a MainActivity fails with ClassCastException on the first button tap or back press.
    private var activity: Context? = null

    init {
        activity = context
    }

    override fun getLayoutId() = R.layout.dialog_user_agreement1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the request asynchronously; the content and summary views are filled only when it
        // returns.
        getAgreement()
        // With outside taps ignored and back press finishing the activity, tv_ok is the only
        // control here that closes the dialog.
        setCanceledOnTouchOutside(false)

        // No dismiss on this path, so the user stays on the dialog until choosing tv_ok.
        tv_cancel.setOnClickListener {
            MobclickAgent.onEvent(activity, "ClickUserProtocol", "不同意")
            (activity as MainActivity).uploadOnclikPrivacyProtocol("app-agreement-disagree")
            showLongToast("请点击\"同意\"后继续使用期智行")
        }
        tv_ok.setOnClickListener {
            MobclickAgent.onEvent(activity, "ClickUserProtocol", "同意")
            (activity as MainActivity).uploadOnclikPrivacyProtocol("app-agreement-agree")
            // Written before dismiss, so the choice is saved by the time the dialog closes.
            Hawk.put("IS_AGREE_USER_AGREEMENT", true)
            dismiss()
        }
    }

    // The subscription ends at ON_DESTROY. On error, the stack trace is printed and the content
    // shows a prompt that loads the agreement again when tapped.
    private fun getAgreement() {
        RetrofitManager.model.getUserAgreement()
                .filterApiError()
                .bindUntilEvent(this@UserAgreementDialog1, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = { throwable ->
                    throwable.printStackTrace()
                    showLongToast("协议加载失败，请点击重试")
                    tv_content_user_agreement1.text = "协议加载失败，点击重试"
                    tv_content_user_agreement1.setOnClickListener { v ->
                        v.setOnClickListener(null)
                        // The listener was cleared just above, so more taps while this retry runs
                        // start no extra requests; a new failure installs the listener again.
                        getAgreement()
                    }
                }, onNext = { resp ->
                    tv_content_user_agreement1.text = resp.info.data.summary
                    tv_content_user_agreement1.movementMethod = ScrollingMovementMethod()
                    setTextStyle(resp.info.data.user_service_url, resp.info.data.privacy_protocol_url)
                })
    }


    // serviceUrl and privacyUrl are URI strings handed to ARouter. The summary is five pieces, and
    // only the second and fourth are clickable.
    private fun setTextStyle(serviceUrl: String, privacyUrl: String) {
        // The pieces are joined in order as 1+2+3+4+5, and each span runs from 0 to the full
        // length of its piece, so every character of pieces 2 and 4 is tappable.
        val spStr1 = SpannableString("您可通过阅读完整版")
        val spStr2 = SpannableString("《" + activity!!.resources.getString(R.string.app_qzh) + "用户服务协议》")
        val spStr3 = SpannableString("与")
        val spStr4 = SpannableString("《" + activity!!.resources.getString(R.string.app_qzh) + "APP用户隐私政策》")
        val spStr5 = SpannableString("了解详尽的条款内容")

        spStr2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Clicks that AntiShakeUtils rejects for the 1000 interval are dropped, so a quick
                // double tap does not open the page twice.
                if (AntiShakeUtils.isInvalidClick(widget, 1000))
                    return
                // The route comes from the server URL, and the page title is passed as the __title
                // extra, built from the app name string plus the document name.
                ARouter.getInstance().build(
                        Uri.parse(serviceUrl)
                )
                        .withString("__title", activity!!.resources.getString(R.string.app_qzh) + "用户服务协议")
                        .navigation(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Overrides the default link styling: the color comes from color_blue2 and there
                // is no underline.
                ds.color = ContextCompat.getColor(activity!!, R.color.color_blue2)
                ds.isUnderlineText = false
            }
        }, 0, spStr2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr4.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (AntiShakeUtils.isInvalidClick(widget, 1000))
                    return
                ARouter.getInstance().build(
                        Uri.parse(privacyUrl)
                )
                        .withString("__title", activity!!.resources.getString(R.string.app_qzh) + "APP用户隐私政策")
                        .navigation(activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(activity!!, R.color.color_blue2)
                ds.isUnderlineText = false
            }
        }, 0, spStr4.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_summary_user_agreement1.append(spStr1)
        tv_summary_user_agreement1.append(spStr2)
        tv_summary_user_agreement1.append(spStr3)
        tv_summary_user_agreement1.append(spStr4)
        tv_summary_user_agreement1.append(spStr5)
        // ClickableSpan.onClick only fires with LinkMovementMethod set; highlightColor 0 makes the
        // pressed-link background transparent.
        tv_summary_user_agreement1.movementMethod = LinkMovementMethod.getInstance()
        tv_summary_user_agreement1.highlightColor = 0
    }

    // Closes the whole activity rather than this dialog, so back cannot skip the agreement.
    override fun onBackPressed() {
        (activity as MainActivity).finish()
    }
}
