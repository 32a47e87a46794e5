/*
 * Assembles user-event records and sends them to the server through
 * RetrofitManager.model.buryPointUpload. Each upload helper pairs an event name with an optional
 * payload model. It calls inputInfo to wrap them into a one-element list, then passes that list to
 * upload, which ties the request to the caller's lifecycle. inputInfo reads the login state at
 * call time, so the same call attaches a user id only while someone is logged in. The close-app
 * path is the exception: it is not lifecycle-bound, and it stops the given Service once the
 * request emits or fails.
 */
package com.zenvora.qzx.util

import android.annotation.SuppressLint
import android.app.Service
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.provider.Settings

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.getCurrentUser
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.model.BaseUploadContent
import com.zenvora.qzx.model.FunctionModule
import com.zenvora.qzx.model.HomePageAnnouncement
import com.zenvora.qzx.model.HomePageHotFast
import com.zenvora.qzx.model.HomePageMasterPlace
import com.zenvora.qzx.model.HomePageQuote
import com.zenvora.qzx.model.HomePageStrategy
import com.zenvora.qzx.model.InvestStudy
import com.zenvora.qzx.model.MasterPlaceTab
import com.zenvora.qzx.model.OfferTab
import com.zenvora.qzx.model.OpenApp
import com.zenvora.qzx.model.SetOrLogin
import com.zenvora.qzx.model.StopLossPoint
import com.zenvora.qzx.model.StopProfitPoint
import com.zenvora.qzx.model.StrategyDetailTab
import com.zenvora.qzx.model.User

import io.reactivex.rxkotlin.subscribeBy


/**
 * Sends the "open" event with the device's ANDROID_ID and the user's phone. SuppressLint silences
 * the lint warning about reading a hardware identifier.
 */
@SuppressLint("HardwareIds")
/** 打开 App **/
fun uploadOpenApp(activity: BaseActivity) {
    // Logged out gives an empty string. Logged in gives null if the current user, its attrs or the
    // phone is missing.
    val phoneNumber = if (User.isLogin()) {
        val currentUser = User.getCurrentUser()
        currentUser?.attrs?.phone
    } else {
        ""
    }
    // Read through the activity's contentResolver, so the activity must still be usable when this
    // is called.
    val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
    val buryPoint = OpenApp(androidId, phoneNumber)
    val inputInfo = inputInfo("open", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * The content list goes in the last argument and the five preceding arguments are null.
 * bindUntilEvent ends the subscription when the owner reaches ON_DESTROY, so a request still
 * running when the screen is destroyed has its result dropped. The empty onError consumes
 * failures, so an upload error has no visible effect and does not reach RxJava's global error
 * handler.
 */
fun upload(owner: LifecycleOwner, content: ArrayList<BaseUploadContent>) {
    RetrofitManager.model.buryPointUpload(
        null,
        null,
        null,
        null,
        null,
        content
    ).bindUntilEvent(owner, Lifecycle.Event.ON_DESTROY)
        .filterApiError()
        .subscribeBy(onError = {

        }, onNext = {

        })
}


/** 数据拼装 **/
fun inputInfo(e: String, et: String, any: Any?): ArrayList<BaseUploadContent> {
    // Every call returns a fresh list holding exactly one record. For example, inputInfo("me-msg",
    // "e", null) while logged out yields one BaseUploadContent(null, "me-msg", "e", now in ms,
    // null).
    val arrayList = ArrayList<BaseUploadContent>()
    // The user id is null both when logged out and when getCurrentUser returns null.
    val userId = if (User.isLogin()) {
        val currentUser = User.getCurrentUser()
        currentUser?.id
    } else {
        null
    }
    // The timestamp is taken when the record is assembled, not when the request is sent.
    val buryPoint =
        BaseUploadContent(userId, e, et, System.currentTimeMillis(), any)
    arrayList.add(buryPoint)
    return arrayList
}

/** 关闭 App **/
fun uploadCloseApp(service: Service) {
    // A Service is not passed as a LifecycleOwner here, so the request runs to completion.
    // stopSelf is called from both the error and the next-value handler, so the service stops
    // after a single attempt either way.
    RetrofitManager.model.buryPointUpload(
        null,
        null,
        null,
        null,
        null,
        inputInfo("close", "e", null)
    ).filterApiError()
        .subscribeBy(onError = {
            service.stopSelf()
        }, onNext = {
            service.stopSelf()
        })
}

/** 功能模块点击 **/
fun uploadOnclickFunctionModule(activity: BaseActivity, position: Int) {
    // The position is passed through unchanged as the payload.
    val buryPoint = FunctionModule(position)
    val inputInfo = inputInfo("fp-module-btn", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 首页 最新公告 **/
fun uploadOnclickHomePageAnnouncement(activity: BaseActivity, announcementId: String?) {
    val buryPoint = HomePageAnnouncement(announcementId)
    val inputInfo = inputInfo("fp-top-notice", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 首页 跳到行情 **/
fun uploadOnclickHomePageQuote(activity: BaseActivity, quoteInst: String?, position: Int) {
    val buryPoint = HomePageQuote(quoteInst, position)
    val inputInfo = inputInfo("fp-hq", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 首页 热点快讯 **/
fun uploadOnclikHomePageHotFast(activity: BaseActivity, article: String?) {
    val buryPoint = HomePageHotFast(article)
    val inputInfo = inputInfo("fp-hot-news", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 首页 高手进场 **/
fun uploadOnclickHomePageMasterPlace(activity: BaseActivity, articleId: String?, position: Int) {
    val buryPoint = HomePageMasterPlace(articleId, position)
    val inputInfo = inputInfo("fp-pro-feeds", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 首页 策略 **/
fun uploadOnclickHomePageStrategy(activity: BaseActivity, strategyId: String?, position: Int) {
    val buryPoint = HomePageStrategy(strategyId, position)
    val inputInfo = inputInfo("fp-strategy", "e", buryPoint)
    upload(activity, inputInfo)
}

/** 高手作品下面的tab点击**/
fun uploadOnclickMasterPlaceTab(activity: BaseActivity, position: Int) {
    val buryPoint = MasterPlaceTab(position)
    val inputInfo = inputInfo("pro-community-tab", "e", buryPoint)
    upload(activity, inputInfo)
}


/** 隐私协议进入 **/
fun BaseActivity.uploadOnclikPrivacyProtocol(btnName: String) {
    // The caller chooses the event name and no payload is sent.
    val inputInfo = inputInfo(btnName, "e", null)
    upload(this, inputInfo)
}

/**
 * 投资百科详情界面
 */
fun uploadOnclickInvestStudy(activity: BaseActivity, communityId: String?, position: Int) {
    val buryPoint = InvestStudy(communityId, position)
    val inputInfo = inputInfo("tzbx-item", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * 从策略那点击 查看策略详情
 */
fun uploadOnclickStrategyPageCheckDetail(activity: BaseActivity) {
    val inputInfo = inputInfo("sd-detail", "e", null)
    upload(activity, inputInfo)
}

/**
 * 策略详情点击 tab
 */
fun uploadOnclickStrategyPageTab(activity: BaseActivity, strategyId: String?, position: Int) {
    val buryPoint = StrategyDetailTab(strategyId, position)
    val inputInfo = inputInfo("sd-tab", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * 策略详情 点击交易方向
 */
fun uploadOnclickTradeBtn(activity: BaseActivity, btnName: String) {
    // As in the privacy helper, the button name itself becomes the event name.
    val inputInfo = inputInfo(btnName, "e", null)
    upload(activity, inputInfo)
}

/**
 * 策略详情 获取到 止盈点 number
 */
fun uploadStopProfitPoint(activity: BaseActivity, point: Float) {
    // The Float point goes into the payload as given, with no rounding or range check.
    val buryPoint = StopProfitPoint(point)
    val inputInfo = inputInfo("trade-tp-set", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * 策略详情 获取到 止损点 number
 */
fun uploadStopLossPoint(activity: BaseActivity, point: Float) {
    val buryPoint = StopLossPoint(point)
    val inputInfo = inputInfo("trade-sl-set", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * 策略详情 报价类型
 */
fun uploadOfferTab(activity: BaseActivity, bidType: String) {
    val buryPoint = OfferTab(bidType)
    val inputInfo = inputInfo("trade-bid-set", "e", buryPoint)
    upload(activity, inputInfo)
}

/**
 * 风控声明
 */
fun uploadRiskControl(owner: LifecycleOwner, btnName: String) {
    // Accepts any LifecycleOwner, not only a BaseActivity, so it can be bound to other
    // lifecycle-aware owners.
    val inputInfo = inputInfo(btnName, "e", null)
    upload(owner, inputInfo)
}

/**
 * 设置或登录账户
 */
fun uploadSetOrLoginAccount(activity: BaseActivity, operation: String) {
    // The operation string serves both as the event name and inside the SetOrLogin payload.
    val buryPoint = SetOrLogin(operation)
    val inputInfo = inputInfo(operation, "e", buryPoint)
    upload(activity, inputInfo)
}

/** 点击行情去下单 **/
fun uploadOnclickQuoteOrder(activity: BaseActivity) {
    val inputInfo = inputInfo("hq-btn-trade", "e", null)
    upload(activity, inputInfo)
}

/** 点击添加自选 **/
fun uploadOnclickAddFavorite(activity: BaseActivity) {
    val inputInfo = inputInfo("hq-btn-favorite", "e", null)
    upload(activity, inputInfo)
}

/** 打开 消息中心**/
fun BaseActivity.uploadOnclickNewsCenter() {
    val inputInfo = inputInfo("me-msg", "e", null)
    upload(this, inputInfo)
}

/** 点击 建议反馈**/
fun uploadOnclickSuggest(activity: BaseActivity) {
    val inputInfo = inputInfo("me-feedback", "e", null)
    upload(activity, inputInfo)
}

/** 点击 联系我们**/
fun uploadOnclickCallUs(activity: BaseActivity) {
    val inputInfo = inputInfo("me-contact", "e", null)
    upload(activity, inputInfo)
}

/** 点击 关于我们**/
fun uploadOnclickAboutUs(activity: BaseActivity) {
    val inputInfo = inputInfo("me-about", "e", null)
    upload(activity, inputInfo)
}

/** 点击 退出登录**/
fun BaseActivity.uploadLogout() {
    val inputInfo = inputInfo("me-logout", "e", null)
    upload(this, inputInfo)
}

/**
 * Generic helper for any event name without a payload.
 */
fun uploadNoDataEvent(owner: LifecycleOwner, event: String) {
    val inputInfo = inputInfo(event, "e", null)
    upload(owner, inputInfo)
}

/**
 * Generic helper whose payload is non-null, unlike inputInfo's nullable parameter.
 */
fun uploadWithDataEvent(owner: LifecycleOwner, event: String, any: Any) {
    val inputInfo = inputInfo(event, "e", any)
    upload(owner, inputInfo)
}
