/*
 * Runs one-tap phone-number login through the UMVerify SDK. init() builds the SDK helper with
 * CheckListener, prepares CustomUIConfig and starts an environment check; auth() then opens the
 * auth page with TokenResultListener. A token from the SDK is exchanged with the backend by
 * getVertifyToken. That result either binds the phone to a logged-in account that lacks one or
 * posts PhoneLoginEvent. The listeners share sdkAvailable and the helper, and failures fall back
 * to showPhoneFailUI, so init() must run before auth().
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.getPhoneAndToken
import com.zenvora.qzx.commen.isBindPhone
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.commen.savePhoneAndToken
import com.zenvora.qzx.model.BindPhoneToWxEvent
import com.zenvora.qzx.model.BindToken
import com.zenvora.qzx.model.PhoneLoginEvent
import com.zenvora.qzx.model.UmengToken
import com.zenvora.qzx.model.User
import com.zenvora.qzx.ui.view.CustomUIConfig
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import org.greenrobot.eventbus.EventBus

class UmVertifyHelper(val activity: Context, val isBindPhoneToWx: Boolean = false) {
  private val TAG = javaClass.simpleName
  private val mCheckListener by lazy { CheckListener() }
  private val mTokenResultListener by lazy { TokenResultListener() }

  private var mUIConfig: CustomUIConfig? = null
  /** 免密登录接口  */
  private var mPhoneNumberAuthHelper: UMVerifyHelper? = null
  /**
   * Guards init() so a second call keeps the existing helper and does not re-run the environment
   * check.
   */
  private var isInit = false
  /**
   * Starts true, so auth() tries the SDK until CheckListener.onTokenFailed clears it; nothing sets
   * it back to true.
   */
  private var sdkAvailable = true

  /**
   * Pre-fetches the number so the auth page opens faster; timeout is in milliseconds and results
   * are only logged.
   */
  private fun accelerateLoginPage(timeout: Int) {
    mPhoneNumberAuthHelper?.accelerateLoginPage(timeout, object : UMPreLoginResultListener {
      override fun onTokenSuccess(s: String) {
        Log.e(TAG, "预取号成功: $s")
      }

      override fun onTokenFailed(s: String, s1: String) {
        Log.e(TAG, "预取号失败：, $s1")
      }
    })
  }

  fun init() {
    if (isInit)
      return
    mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(activity, mCheckListener)
    // The non-null assertion relies on getInstance having returned a helper; the config gets the
    // same helper plus the bind flag.
    mUIConfig = CustomUIConfig(activity, mPhoneNumberAuthHelper!!, isBindPhoneToWx)
    // check环境
    mPhoneNumberAuthHelper?.checkEnvAvailable(2)
    mPhoneNumberAuthHelper?.setAuthSDKInfo("YOUR_UMVERIFY_AUTH_SDK_INFO")
    isInit = true
  }

  /**
   * If the helper is null because init() was skipped, the safe calls make this a no-op rather than
   * a fallback.
   */
  fun auth() {
    if (sdkAvailable) {
      mUIConfig?.configAuthPage()
      mPhoneNumberAuthHelper?.setAuthListener(mTokenResultListener)
      // 加载loading样式后调用此接口
      mPhoneNumberAuthHelper?.getLoginToken(activity, 5000)
    } else {
      showPhoneFailUI()
    }
  }

  /**
   * A logged-in user is routed to binding a phone, anyone else to the login screen.
   */
  private fun showPhoneFailUI() {
    if (User.isLogin()) {
      ARouter.getInstance().build("/bind/phone").navigation()
    } else {
      ARouter.getInstance().build("/app/login").navigation()
    }

  }

  /**
   * Reads the phone stored by savePhoneAndToken in getVertifyToken, so it must only run after that
   * save; on error it just closes the auth page.
   */
  private fun bindPhoneToWx(token: String?) {
    RetrofitManager.model.bindToken(BindToken(token))
      .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
      .filterApiError()
      .subscribeBy(onError = {
        mPhoneNumberAuthHelper?.quitLoginPage()
      }, onNext = {
        val phone = User.getPhoneAndToken()?.phone
        val user = User.getCurrentUser()
        user?.attrs?.phone = phone
        EventBus.getDefault().post(BindPhoneToWxEvent())
        mPhoneNumberAuthHelper?.quitLoginPage()
      })
  }

  /**
   * Saves the returned phone and token before branching, so bindPhoneToWx can read them back.
   */
  private fun getVertifyToken(token: String) {
    RetrofitManager.model.getUmengToken(UmengToken(token, "YOUR_UMENG_APP_KEY"))
      .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
      .filterApiError()
      .subscribeBy {
        User.savePhoneAndToken(it.info)
        // A null user or null bind state makes the comparison false, so that case posts
        // PhoneLoginEvent instead of binding.
        if (User.isLogin() && User.getCurrentUser()?.isBindPhone() == false) {
          bindPhoneToWx(it.info.token)
        } else {
          EventBus.getDefault().post(PhoneLoginEvent())
          mPhoneNumberAuthHelper?.quitLoginPage()
        }
      }
  }

  /**
   * Only the one success code checked here triggers pre-fetching; parse errors are printed and
   * ignored.
   */
  inner class CheckListener : UMTokenResultListener {
    override fun onTokenSuccess(s: String?) {
      try {
        Log.i(TAG, "checkEnvAvailable：$s")
        val tokenRet = UMTokenRet.fromJson(s)
        if ("600024" == tokenRet.code) {
          accelerateLoginPage(5000)
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    override fun onTokenFailed(s: String?) {
      // Later auth() calls skip the SDK and go straight to showPhoneFailUI.
      sdkAvailable = false
      Log.e(TAG, "checkEnvAvailable：$s")
    }
  }

  inner class TokenResultListener : UMTokenResultListener {
    override fun onTokenSuccess(s: String?) {
      try {
        val tokenRet = UMTokenRet.fromJson(s)
        // Any other code reaching onTokenSuccess is ignored, leaving the page open and the config
        // unreleased.
        if ("600000" == tokenRet.code) {
          // log only the result code, not the login token
          LogUtils.i("TAG", "获取token成功：${tokenRet.code}")
          getVertifyToken(tokenRet.token)
          // Released right after the asynchronous backend request starts, not when it finishes.
          mUIConfig?.release()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    override fun onTokenFailed(s: String?) {
      LogUtils.e(TAG, "获取token失败：$s")
      // The page is always closed and the config released. The fallback screen is skipped for the
      // one excluded code, and also when parsing throws before the check.
      mPhoneNumberAuthHelper?.quitLoginPage()
      try {
        val tokenRet = UMTokenRet.fromJson(s)
        if ("700000" != tokenRet.code) {
          showPhoneFailUI()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      mUIConfig?.release()
    }
  }
}
