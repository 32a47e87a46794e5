/*
 * Offers two exits for the agreement flow. The reconsider button dismisses this dialog and shows a
 * new UserAgreementDialog1 on the same context, which fetches the agreement again. The other
 * button reports analytics and finishes the host MainActivity. Back press does the same as
 * reconsider but sends no analytics.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.os.Bundle

import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.util.uploadOnclikPrivacyProtocol

import kotlinx.android.synthetic.main.dialog_user_agreement2.*

class UserAgreementDialog2(context: Context) : BaseDialog(context) {
    private var activity: Context? = null

    init {
        activity = context
    }

    override fun getLayoutId() = R.layout.dialog_user_agreement2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        tv_i_want_think.setOnClickListener {
            MobclickAgent.onEvent(activity, "ClickUserProtocol", "我再想想")
            (activity as MainActivity).uploadOnclikPrivacyProtocol("app-agreement-retry")
            // Dismisses before showing the new dialog, so only one agreement dialog stays on
            // screen.
            dismiss()
            UserAgreementDialog1(activity!!).show()
        }

        tv_cancel.setOnClickListener {
            MobclickAgent.onEvent(activity, "ClickUserProtocol", "不同意并退出")
            (activity as MainActivity).uploadOnclikPrivacyProtocol("app-agreement-close")
            (activity as MainActivity).finish()
        }
    }

    override fun onBackPressed() {
        dismiss()
        UserAgreementDialog1(activity!!).show()
    }
}
