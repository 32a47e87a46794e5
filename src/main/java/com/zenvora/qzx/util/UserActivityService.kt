/*
 * Turns user-action event keys into readable Chinese descriptions and reports each action to two
 * server endpoints. Each upload* helper looks up a template in userActivityMap, replaces its "%@"
 * placeholder with a caller value, and builds a UserActivity with a matching payload. All of them
 * end in upload(owner, userActivity), which sends the activity on its own and also wrapped in a
 * BaseUploadContent list. The map is filled once at object initialisation, and the wrapper list is
 * a single shared buffer that every upload call reuses.
 */
package com.zenvora.qzx.util

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.commen.isLogin
import com.zenvora.qzx.model.BaseUploadContent
import com.zenvora.qzx.model.OpenAccountData
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.model.UserCategoryData
import com.zenvora.qzx.model.UserIndexData
import com.zenvora.qzx.model.UserStrategyData
import java.util.ArrayList
import java.util.HashMap

/**
 * Lint's CheckResult warning is suppressed because the Disposable returned by each subscribeBy is
 * deliberately discarded.
 */
@SuppressLint("CheckResult")
object UserActivityService {

    /**
     * Holds each event key's template and is filled only in init, so any key not listed there
     * looks up as null.
     */
    private val userActivityMap: HashMap<String, String> = hashMapOf()
    /**
     * This buffer is shared by every call. upload clears it first, so it holds exactly one entry
     * when passed to buryPoint.
     */
    private val userActivityList = arrayListOf<BaseUploadContent>()
    /**
     * This shared payload is used for events that carry no specific value, namely plain
     * upload(owner, event) and uploadTripleLock.
     */
    private val data = UserCategoryData("")


    // 事件 key 到描述文案的映射，%@ 为占位符
    init {
        userActivityMap.apply {
            clear()
            put("login", "微信授权登录成功")
            put("hq-favorite", "浏览了自选列表")
            put("hq-main", "浏览了主力合约列表")
            put("hq-shfe", "浏览了上期所列表")
            put("hq-dce", "浏览了大商所列表")
            put("hq-czce", "浏览了郑商所列表")
            put("hq-cffex", "浏览了中金所列表")
            put("hq-ine", "浏览了能源中心列表")
            put("hq-detail", "浏览了%@品种详情")
            put("indicator", "浏览了%@指标")
            put("hq-favorite-add", "将%@品种加为自选")
            put("hq-favorite-remove", "将%@品种移除自选")
            put("order-intent", "点击了交易下单")
            put("order-open-confirm", "委托开仓了%@品种")
            put("order-close-confirm", "委托平仓了%@品种")
            put("treasure-map-list", "进入了藏宝图")
            put("treasure-map-detail", "点击了%@品种并查看诊断详情")
            put("treasure-map-lv2", "查看了%@策略诊断详情的“藏宝图level2")
            put("treasure-map-custom", "点击了定制个人专属策略")
            put("treasure-map-lv2-banner", "点击了藏宝图level2 banenr")
            put("treasure-map-lv2-detail", "浏览了level2下%@品种")
            put("treasure-map-info", "浏览了藏宝资讯")
            put("treasure-map-feature_btn", "点击了每日宝藏-特色品种")
            put("treasure-map-select_btn", "点击了宝藏严选")
            put("treasure-map-organization_btn", "点击了藏宝图机构")
            put("treasure-map-select_contact_btn", "点击了宝藏严选-联系客服")
            put("treasure-map-organization_contact_btn", "点击了藏宝图机构-联系客服")
            put("trading-plan", "点击了交易计划按钮")
            put("trading-plan-trade", "进入了交易")
            put("trading-plan-plan", "进入了计划")
            put("qa-index", "进入了问诊首页")
            put("qa-favor", "诊断了%@品种")
            put("qa-search", "搜索了%@品种")
            put("me", "进入了我的首页")
            put("me-feedback", "点击了意见反馈")
            put("me-contact", "点击了联系我们")
            put("me-about", "点击了关于我们")
            put("rc", "点击进入了智连")
            put("rc-bind", "点击绑定了PC客户端")
            put("rc-strategy-start", "运行了%@策略")
            put("rc-strategy-pause", "暂停了%@策略")
            put("rc-strategy-open-pos-enable", "开启了%@资产单元自动开仓功能")
            put("rc-strategy-open-pos-disable", "关闭了%@资产单元自动开仓功能")
            put("rc-strategy-log", "浏览了策略日志")
            put("rc-rebind", "点击了重新绑定PC")
            put("rc-restart", "点击了重启PC")
            put("mc", "浏览了消息中心")
            put("mc-xzlh", "浏览了小智量化")
            put("mc-jyxx", "浏览了交易消息")
            put("mc-zxdt", "浏览了最新动态")
            put("mc-fyts", "浏览了浮盈提示")
            put("news", "浏览了资讯")
            put("news-recommended", "浏览了资讯-推荐")
            put("news-7x24", "浏览了资讯-7x24")
            put("news-important", "浏览了资讯-观点")
            put("news-vip", "浏览了资讯-VIP")
            put("news-vip-open", "点击了资讯-VIP-立即开通")
            put("news-7x24-tab", "浏览了资讯-7x24栏目-%@")
            put("news-important-tab", "浏览了资讯-要闻栏目-%@")
            put("news-7x24-tag", "浏览了资讯-7x24标签-%@")
            put("news-banner", "点击了资讯推荐Banner")
            put("news-detail", "浏览了资讯详情页")
            put("news-detail-market", "点击了资讯详情页中的行情")
            put("news-detail-share", "点击了资讯详情页中的分享")
            put("news-detail-hot", "浏览了资讯详情页中的热门推荐")
            put("apply-open-account", "用户%@在App内申请开户，请及时联系")
            // This key is the only Chinese one and is used only by uploadTripleLock, which also
            // prefixes the finished text with "用户" and the user's nickname.
            put("三把锁", "申请%@，请及时联系")
            put("home-three-lock-introduce","点击了首页了解三把锁")
            put("home-more-empty-lock-introduce","点击了首页了解多空锁")
            put("home-buy-sell-lock-introduce","点击了首页了解买卖锁")
            put("home-strong-weak-lock-introduce","点击了首页了解强弱锁")

            put("market-three-lock-btn","点击了行情详情页三把锁按钮")
            put("market-more-empty-lock-btn","点击了行情详情页多空锁按钮")
            put("market-buy-sell-lock-btn","点击了行情详情页买卖锁按钮")
            put("market-strong-weak-lock-btn","点击了行情详情页强弱锁按钮")
            put("market-quant-indicator-btn","点击了行情详情页量化指标按钮")

            put("market-three-lock-alert-btn","点击了行情详情页三把锁弹框%@按钮")
            put("market-more-empty-lock-alert-btn","点击了行情详情页多空锁弹框%@按钮")
            put("market-buy-sell-lock-alert-btn","点击了行情详情页买卖锁弹框%@按钮")
            put("market-strong-weak-lock-alert-btn","点击了行情详情页强弱锁弹框%@按钮")

            put("three-lock-web","浏览了三把锁营销页")
            put("more-empty-lock-web","浏览了多空锁营销页")
            put("buy-sell-lock-web","浏览了买卖锁营销页")
            put("strong-weak-lock-web","浏览了强弱锁营销页")

            put("three-lock-web-bottom-btn","点击了%@详情页底部按钮")

            put("home-menu-item","点击了首页菜单项-%@")

            put("home-all-menu-item","点击了首页全部菜单项")

            put("quant-strategy-ad-item","点击了量化策略推荐项-%@")

            put("quant-strategy-item","点击了量化策略项-%@")

            put("quant-strategy-detail-apply-btn","点击了量化策略详情页中的申请按钮")


            put("home-banner","点击了首页Banner")
        }
    }

    /**
     * Returns null for an unknown key. Callers chain ?.replace, so the activity is then built with
     * a null description instead of failing.
     */
    fun getUserActivityValue(key: String): String? {
        return userActivityMap[key]
    }

    fun uploadStrategy(owner: LifecycleOwner?, event: String, instanceId: String) {
        val data = UserStrategyData(instanceId)
        // The same instanceId goes into both the payload and the text. For example,
        // "rc-strategy-start" with "A1" becomes "运行了A1策略".
        val userActivityContent = getUserActivityValue(event)?.replace("%@", instanceId)
        val userActivity = UserActivity(userActivityContent, event, data)
        upload(owner, userActivity)
    }

    fun uploadTripleLock(owner: LifecycleOwner?, isTrial: Boolean) {
        // With isTrial true, the text becomes "申请多空锁免费试用权限，请及时联系", prefixed with "用户" plus the
        // nickname. If there is no current user, string interpolation writes the word "null" in
        // place of the nickname.
        val userActivityContent = getUserActivityValue("三把锁")
            ?.replace("%@", if (isTrial) "多空锁免费试用权限" else "开通三把锁功能").run {
                "用户${User.currentUser?.nickname}$this"
            }
        val userActivity = UserActivity(userActivityContent, "三把锁", data)
        upload(owner, userActivity)
    }

    /**
     * Here owner is non-null, unlike in the other helpers. The phone number is both the payload
     * and the placeholder value.
     */
    fun uploadOpenAccount(owner: LifecycleOwner, event: String, phone: String) {
        val data = OpenAccountData(phone)
        val userActivityContent = getUserActivityValue(event)?.replace("%@", phone)
        val userActivity = UserActivity(userActivityContent, event, data)
        upload(owner, userActivity)
    }

    fun uploadCategory(owner: LifecycleOwner, event: String, instanceId: String) {
        val data = UserCategoryData(instanceId)
        val userActivityContent = getUserActivityValue(event)?.replace("%@", instanceId)
        val userActivity = UserActivity(userActivityContent, event, data)
        upload(owner, userActivity)
    }

    /**
     * instId appears only in the payload, and only indicator is substituted into the text. For
     * example, "indicator" with "MACD" gives "浏览了MACD指标".
     */
    fun uploadIndicator(owner: LifecycleOwner?, event: String, instId: String, indicator: String) {
        val data = UserIndexData(instId, indicator)
        val userActivityContent = getUserActivityValue(event)?.replace("%@", indicator)
        val userActivity = UserActivity(userActivityContent, event, data)
        upload(owner, userActivity)
    }

    /**
     * No substitution happens here. Keys whose templates contain "%@", such as "hq-detail", keep
     * the literal placeholder, so use this only for fixed-text events.
     */
    fun upload(owner: LifecycleOwner?, event: String) {
        val userActivity = UserActivity(getUserActivityValue(event), event, data)
        upload(owner, userActivity)
    }

    /**
     * Steps run in a fixed order: reset the shared buffer, fire the activity request, then wrap
     * and fire the bury-point request. The two requests run independently, and neither waits for
     * the other.
     */
    fun upload(owner: LifecycleOwner? = null, userActivity: UserActivity) {
        userActivityList.clear()
        uploadUserActivity(owner, userActivity)
        // The user id is included only when logged in and is null otherwise. The event is
        // timestamped with the current epoch milliseconds at the moment of the call.
        val baseUploadContent = BaseUploadContent(if (User.isLogin()) User.currentUser?.id else null, userActivity.type, "e",System.currentTimeMillis(), userActivity)
        userActivityList.add(baseUploadContent)
        buryPoint(owner, userActivityList)
    }

    /**
     * 上传用户重要事件
     */
    private fun uploadUserActivity(owner: LifecycleOwner?, userActivity: UserActivity) {
        // The request is fire-and-forget. Both handlers are empty, so a failed upload is neither
        // retried nor surfaced to the caller.
        RetrofitManager.model.userActivityUpload(userActivity)
            .filterApiError()
            .subscribeBy(onError = {}, onNext = {

            })
    }

    /**
     * buryPoint 接口
     */
    private fun buryPoint(owner: LifecycleOwner?, content: ArrayList<BaseUploadContent>) {
        // The whole list is sent as the request body. Because upload clears the list first, each
        // call carries only its own single entry.
        RetrofitManager.model.buryPointUpload(content = content)
            .filterApiError()
            .subscribeBy(onError = {}, onNext = {

            })
    }

}
