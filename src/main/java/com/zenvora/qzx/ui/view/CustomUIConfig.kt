/*
 * Builds the UMVerify one-tap login page. At construction it requests the user agreement URL, and
 * configAuthPage registers a click handler, a custom switch-login text view and the full page
 * style on the shared helper. The request and configAuthPage can finish in either order:
 * pageConfigured records that the page was set up, so a late URL runs configAuthPage again with
 * the real link. bindPhoneToWx sets the login button text and the switch text. release removes the
 * listeners and custom registrations from the helper.
 */
package com.zenvora.qzx.ui.view

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.subscribeBy
import org.json.JSONException
import org.json.JSONObject

class CustomUIConfig(val mContext: Context, val mAuthHelper: UMVerifyHelper, val bindPhoneToWx: Boolean) {

    private val TAG: String = javaClass.simpleName
    /**
     * This keeps its initial value until the agreement request answers, so a page configured
     * earlier shows that value until the re-run.
     */
    private var agreementUrl: String = ""
    /**
     * Set by configAuthPage and read by the request callback to decide whether the page must be
     * rebuilt.
     */
    private var pageConfigured = false

    init {


        // Called from the constructor, so the request starts before any page is configured.
        getAgreement()

    }

    fun configAuthPage() {
        // This is set first, so a response that arrives during or after this method re-applies the
        // config.
        pageConfigured = true

        //添加自定义授权页控件监听器
        mAuthHelper.setUIClickListener { code, context, jsonString ->


            val jsonObject: JSONObject

            try {

                // A jsonString that is not valid JSON throws here, and the catch below drops the
                // event.
                jsonObject = JSONObject(jsonString)

                when (code) {

                    //点击返回按钮
                    "700000" ->

                        mAuthHelper.quitLoginPage()


                    //勾选协议勾选框
                    "700003" -> {

                        val btnPath: String

                        // The login button background follows the checkbox: checked gives the
                        // enabled shape and unchecked the disabled one.
                        btnPath = if (jsonObject.getBoolean("isChecked"))
                            "shape_round_submit_able"
                        else
                            "shape_round_submit_unable"

                        // A config that carries only the button background is built here and
                        // applied.
                        val uiConfig = UMAuthUIConfig.Builder().setLogBtnBackgroundPath(btnPath).create()


                        //根据返回的json串数据动态修改授权页UI
                        mAuthHelper.setAuthUIConfig(uiConfig)

                    }

                }

            } catch (e: JSONException) {
            }
        }


        // 注销自定义Xml布局
        mAuthHelper.removeAuthRegisterXmlConfig()
        // 注销自定义View
        mAuthHelper.removeAuthRegisterViewConfig()
        // 增加切换登录方式的自定义控件，点击后跳转手机号登录
        mAuthHelper.addAuthRegistViewConfig("switch_msg",
            UMAuthRegisterViewConfig.Builder().setView(initSwitchView())
                .setRootViewId(0)
                .setCustomInterface { ARouter.getInstance().build("/app/login-phone").navigation()
                // The one-tap page is closed after navigating to the phone login route.
                mAuthHelper.quitLoginPage()}
                .build())

        val orientation: Int

        // Every version other than Android 8.0 is fixed to sensor portrait.
        orientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                //当前为android 8.0, 沿用下层界面的方向
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
            else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // The config is rebuilt on every call, so it reads the current agreementUrl each time.
        mAuthHelper.setAuthUIConfig(UMAuthUIConfig.Builder()
            .setAppPrivacyOne("《用户服务协议》", agreementUrl)
            .setAppPrivacyColor(Color.GRAY, Color.parseColor("#4289FF"))
            .setPrivacyOffsetY(348)
            // 协议距离屏幕左右的距离
            .setPrivacyMargin(16)
            // setProtocolLayoutGravity和setProtocolGravity的区别是：
            // 前者为协议布局的位置在页面中的对齐方式,后者为协议文字在协议栏中的对齐方式。

            .setProtocolGravity(Gravity.START)

            .setProtocolLayoutGravity(Gravity.CENTER_VERTICAL).setSwitchAccHidden(true)
            .setPrivacyState(false)
            .setCheckboxHidden(false).setCheckedImgPath("ic_checked").setUncheckedImgPath("ic_unchecked")
            .setCheckBoxWidth(14)
            .setCheckBoxHeight(14)
            //===================设置授权页导航条样式=========================/
            .setLightColor(true).setNavColor(Color.WHITE).setNavReturnImgPath("ic_dialog_close").setStatusBarColor(Color.WHITE).setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)

            //===================设置授权页logo==========================/
            .setLogoOffsetY(100)
            .setWebNavTextSize(20)
            .setNumberSize(25)
            .setNumFieldOffsetY(200)
            .setSloganHidden(true)

            // 登陆按钮
            .setLogBtnOffsetY(280)

            .setLogBtnWidth(ScreenUtils.getScreenWidth()).setLogBtnHeight(44).setLogBtnMarginLeftAndRight(16).setLogBtnText(if (bindPhoneToWx) "绑定并登录" else "一键登录").setLogBtnBackgroundPath("shape_login_check")
            .setAuthPageActIn("in_activity", "out_activity")
            .setAuthPageActOut("in_activity", "out_activity")
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setLogoImgPath("ic_round_logo")
            .setScreenOrientation(orientation).create())
    }

    /**
     * 自定义一个布局，用在点击事件上
     */
    private fun initSwitchView(): View? {

        // The view is 50dp tall, centered horizontally and placed 54dp above the parent's bottom,
        // and its text depends on bindPhoneToWx.
        val textView = TextView(mContext)
        val layoutParams: RelativeLayout.LayoutParams?
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(50f))

        //距离底部的间距
        layoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(54f))
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        //将按钮放置在控制器中间位置
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        textView.text = if (bindPhoneToWx) "切换手机号" else "其他方式登录"

        textView.setTextColor(Color.BLACK)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.layoutParams = layoutParams
        return textView

    }

    private fun getAgreement() {
        // The callback reads info.data.user_service_url from the response, and if the page is
        // already configured it runs configAuthPage again so the privacy link uses the new URL.
        RetrofitManager.model.getConfigsByModule("qzx-app", "register-agreement-v2")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onNext = {

                    agreementUrl = it.optJSONObject("info")
                            .optJSONObject("data")
                            .optString("user_service_url")
                    if (pageConfigured) configAuthPage()

                })

    }

    fun release() {
        // Both listeners and both custom registrations are cleared, so configAuthPage must run
        // again to restore them.
        mAuthHelper.setAuthListener(null)
        mAuthHelper.setUIClickListener(null)
        mAuthHelper.removeAuthRegisterViewConfig()
        mAuthHelper.removeAuthRegisterXmlConfig()
    }

}
