/*
 * Keeps process-wide app state in a single Kotlin object: session strings, three separately set
 * JSON configuration objects, news column and tag lists, cached type and fund lists, and trial
 * state for the triple-lock feature. Each setter only stores a value, and each reader pulls one
 * field out of it. Until the matching setter has run, readers return an empty string, false or an
 * empty collection, so no call order is enforced. Triple-lock state is worked out from
 * clientConfig, and the per-product readers walk lockConfig's products, looking each one up
 * through CategorySQLiteHelper before asking for its state. Type and fund lists are also written
 * to Hawk so they can be reloaded when the in-memory copy is null.
 */
package com.zenvora.qzx.commen

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garviria.qxtquote.bean.Category
import com.zenvora.base.util.replace
import com.zenvora.quotechart.model.TripleLockState
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.db.NewsDao
import com.zenvora.qzx.model.GroupBean
import com.zenvora.qzx.model.StrategyLog
import com.zenvora.qzx.model.ThreeLockConfig
import com.zenvora.qzx.model.TripleLockCategory
import com.zenvora.qzx.util.ConfigCenter
import com.zenvora.websocket.modle.AssetUnit
import org.json.JSONArray
import org.json.JSONObject

object DataManager {
    var wsUrl = ""
    var token: String = ""
    var rcToken: String = ""
    var loginCredential: String = ""
    var strategyLog: ArrayList<StrategyLog>? = null
    var mAssetUnitList: ArrayList<AssetUnit>? = null
    var tokenInvide = false
    private var messageType: JSONObject? = null
    var experiedDay = 0

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //客户端配置
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private var data: JSONObject? = null
    private var config: JSONObject? = null
    private var typeList: ArrayList<GroupBean>? = null
    private var fundList: ArrayList<GroupBean>? = null
    private var clientConfig: JSONObject? = null

    fun setMessage(messageType: JSONObject?) {
        DataManager.messageType = messageType
    }

    /**
     * Reads from the object given to setMessage; a missing key or no object gives an empty string.
     */
    fun getMessageType(type: String?): String {
        return messageType?.optString(type) ?: ""
    }

    /**
     * Empties the list in place and leaves the reference set; does nothing while strategyLog is
     * null.
     */
    fun cleanLogs() {
        strategyLog?.clear()
    }

    private var hasErrorLog = false

    fun setErrorLog(hasErrorLog: Boolean) {
        this.hasErrorLog = hasErrorLog
    }

    fun hasErrorLog(): Boolean {
        return hasErrorLog
    }

    /**
     * data backs getMessageType2, the treasure and trade plan URLs, the signal clear time and the
     * hot futures, so replacing it changes all of them at once.
     */
    fun setConfigData(data: JSONObject?) {
        DataManager.data = data
    }

    /**
     * Same lookup as getMessageType, but against the "messageType" object nested in the data given
     * to setConfigData, so the two can disagree.
     */
    fun getMessageType2(type: String?): String {
        return data?.optJSONObject("messageType")?.optString(type) ?: ""
    }

    fun getTreasureUrl(): String {
        return data?.optString("treasureUrl") ?: ""
    }

    fun getTradePlanUrl(): String {
        return data?.optJSONObject("treasureBox")?.optString("url") ?: ""
    }

    fun getSignalCleanTime(): String {
        return data?.optString("signalClear") ?: ""
    }

    /**
     * Builds a new list on each call, with one Category per string in "hot_futures" in array
     * order; no data or no array gives an empty list.
     */
    fun getHotFutures(): ArrayList<Category> {
        val list = ArrayList<Category>()
        val array: JSONArray? = data?.optJSONArray("hot_futures")
        if (array != null) {
            for (i in 0 until array.length()) {

                list.add(CategorySQLiteHelper.getCategoryWithInst(array.optString(i)))
            }
        }
        return list
    }

    /**
     * config only backs the three treasure map switches below, each false when config or its key
     * is missing.
     */
    fun setGateWayAndTreasureConfig(config: JSONObject?) {
        DataManager.config = config
    }

    fun treasureMapEnable(): Boolean {
        return config?.optBoolean("enableTreasureMap") ?: false
    }

    fun treasureMapLevel2Enable(): Boolean {
        return config?.optBoolean("enableTreasureMapLv2") ?: false
    }

    fun treasureMapLevel3Enable(): Boolean {
        return config?.optBoolean("enableTreasureMapLv3") ?: false
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //7日看盘 专栏
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private val sevenDayColumns = ArrayList<String>()
    private val sevenDayTags = ArrayList<String>()
    private val newsColumns = ArrayList<String>()
    /**
     * The backing lists are vals, so the getter always hands out the same list object, and the
     * setter runs replace on it rather than swapping in the argument.
     */
    var sevenColumns: ArrayList<String>
        get() = sevenDayColumns
        set(cates) {
            sevenDayColumns.replace(cates)
        }
    var sevenTags: ArrayList<String>
        get() = sevenDayTags
        set(tagCates) {
            sevenDayTags.replace(tagCates)
        }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //news的id
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    var ywColumns: ArrayList<String>
        get() = newsColumns
        set(columns) {
            newsColumns.replace(columns)
        }

    /**
     * Created on first use and shared by every caller, including the trial parsing below.
     */
    val gson: Gson by lazy {
        Gson()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //news的id
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    val newsReadedData: ArrayList<String>
        get() = NewsDao.queryAll()


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //资讯TypeList
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    fun setTypeList(typeLists: ArrayList<GroupBean>) {
        // Keeps the list in memory and persists it under "types" for getTypeName to fall back on.
        typeList = typeLists
        Hawk.put("types", typeLists)
    }

    /**
     * Loads the persisted "types" list only when the in-memory one is null, for example in a new
     * process. Returns the name of the first entry whose tag equals tag, or an empty string when
     * nothing matches.
     */
    fun getTypeName(tag: String?): String? {
        if (typeList == null) typeList = Hawk.get("types")
        typeList?.let {
            for (type in typeList!!) {
                if (type.tag == tag) {
                    return type.name
                }
            }
        }
        return ""
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //资讯 FundList
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    fun setFundList(fundLists: ArrayList<GroupBean>) {
        fundList = fundLists
        Hawk.put("funds", fundLists)
    }

    /**
     * Same lookup as getTypeName, over the "funds" list.
     */
    fun getFundName(tag: String?): String? {
        if (fundList == null) fundList = Hawk.get("funds")

        fundList?.let {
            for (fund in fundList!!) {
                if (fund.tag == tag) {
                    return fund.name
                }
            }
        }
        return ""
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //客户端配置
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    fun setClientConfigData(info: JSONObject?) {
        clientConfig = info
    }

    fun getClientConfig(): JSONObject? {
        return clientConfig
    }

    /**
     * Returns OPEN_LOCK only when clientConfig has a "triple-locks" object whose "enabled" is
     * true; a missing config, object or key gives NONE. Trial data is not looked at here.
     */
    fun getTripeLockState(): String {
        var tripeLockState = NONE
        if (clientConfig != null) {
            val tripleLockConfig = clientConfig!!.optJSONObject("triple-locks")
            val enabled = tripleLockConfig?.optBoolean("enabled") ?: false
            tripleLockConfig?.let {
                if (enabled) {
                    tripeLockState = OPEN_LOCK
                }
            }
        }
        return tripeLockState
    }

    /**
     * A globally enabled "triple-locks" wins, and the trial list is never read. Otherwise the
     * "triple-locks-trial-v2" string is parsed with Gson, which throws on malformed JSON; nothing
     * here catches that. Every entry is checked without breaking, so if several match the product,
     * the last one decides. With no matching entry, the state stays NONE and the tip stays empty.
     */
    fun getTripleLockTryStateByCategory(category: Category): TripleLockState {
        var tripleLockState = NONE
        var tryTip = ""
        if (clientConfig != null) {
            val tripleLockConfig = clientConfig!!.optJSONObject("triple-locks")
            val enabled = tripleLockConfig?.optBoolean("enabled") ?: false
            if (tripleLockConfig != null && enabled) {
                tripleLockState = OPEN_LOCK
            } else {
                var lockTrial = clientConfig!!.optString("triple-locks-trial-v2")
                if (lockTrial.isNotEmpty()) {
                    var lockConfig = gson.fromJson(lockTrial, Array<TripleLockCategory>::class.java)
                    for (lock in lockConfig) {
                        if (category.productID == lock.product) {
                            if (lock.enabled) {
                                tripleLockState = USING
                                // Whole days left are truncated, one is added and the result is
                                // held at no less than 1. For example, 1.5 days ahead gives 129600
                                // s / 86400 = 1, plus 1 = 2; two days past gives -1 + 1 = 0, which
                                // becomes 1.
                                var tryDay = ((lock.expireTime - System.currentTimeMillis()) / 1000 / 86400).toInt() + 1
                                tryDay = if (tryDay < 1) 1 else tryDay
                                tryTip = "试用剩${tryDay}天"
                            } else {
                                // A disabled entry with expireTime 0 counts as never tried (NONE);
                                // any other expireTime means the trial has run out (EXPIRED).
                                if (lock.expireTime == 0L) {
                                    tripleLockState = NONE
                                } else {
                                    tryTip = "试用已结束"
                                    tripleLockState = EXPIRED
                                }

                            }
                        }
                    }
                }
            }
        }
        return TripleLockState(category, tripleLockState, tryTip)
    }


    /**
     * Goes through lockConfig's products in order and returns the first whose trial state is
     * USING. Returns null when lockConfig, fxsq or products is null or nothing is in trial. That
     * includes a globally enabled triple-locks, since every state is then OPEN_LOCK.
     */
    fun getFirstTripleLockTryCategory(): Category? {
        lockConfig?.let {
            it.fxsq?.let { fxsq ->
                fxsq.products?.let { products ->
                    for (product in products) {
                        var category = CategorySQLiteHelper.getCategoryWithInst(product.instrument)
                        var state = getTripleLockTryStateByCategory(category)
                        if (state.state == USING) {
                            return state.category
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Groups the state of every product by its type, filing a null type under "" and keeping
     * product order inside each group. The HashMap gives no order between groups, and an empty map
     * comes back when lockConfig has no products.
     */
    fun getAllTripleLockTryState(): HashMap<String, ArrayList<TripleLockState>> {
        var map = HashMap<String, ArrayList<TripleLockState>>()
        lockConfig?.let {
            it.fxsq?.let { fxsq ->
                fxsq.products?.let { products ->
                    for (product in products) {
                        var type = product.type ?: ""
                        var category = CategorySQLiteHelper.getCategoryWithInst(product.instrument)
                        var state = getTripleLockTryStateByCategory(category)
                        if (map.containsKey(type)) {
                            map.get(type)?.add(state)
                        } else {
                            var array = ArrayList<TripleLockState>()
                            array.add(state)
                            map.put(type, array)
                        }
                    }
                }
            }
        }
        return map
    }


    /**
     * Read by the two product walks above; nothing in this object assigns it, so it stays null
     * until set from outside.
     */
    var lockConfig: ThreeLockConfig? = null

    private var tipMap: Map<String, String>? = null
    fun setTipsList(data: Map<String, String>?) {
        tipMap = data
    }

    /**
     * Returns an empty string while no map is set, but null when a map is set and lacks the key,
     * so callers must handle both.
     */
    fun getTip(tip: String): String? {
        val map = tipMap
        return if (map != null) map[tip] else ""
    }


    /**
     * Created empty on first access; this object never writes to it, so its contents come only
     * from callers.
     */
    val indexValueMap: HashMap<String, String?> by lazy {
        HashMap<String, String?>()
    }


    /**
     * Built once on first access with the app context and the "wechat_app_id" value from
     * ConfigCenter, then registered with that id straight away. Kotlin's default lazy keeps that
     * first build synchronized.
     */
    val wechatApi: IWXAPI by lazy {
        val appId = ConfigCenter.getString("wechat_app_id")
        WXAPIFactory.createWXAPI(QZXApp.context, appId, true).apply {
            registerApp(appId)
        }
    }

    /**
     * The property newsReadedData already compiles to a JVM getter named getNewsReadedData, so
     * this function needs another JVM name to avoid a platform declaration clash. Like the
     * property, it queries NewsDao on every call.
     */
    @JvmName("newsReadedDataOf")
    fun getNewsReadedData() = newsReadedData

    /**
     * Same renaming as above; the list returned is the shared sevenDayTags object, not a copy.
     */
    @JvmName("sevenTagsOf")
    fun getSevenTags() = sevenTags

    /**
     * Same renaming as above; returns the shared newsColumns list.
     */
    @JvmName("ywColumnsOf")
    fun getYwColumns() = ywColumns
}

/**
 * State strings returned by getTripeLockState and carried in TripleLockState. Kotlin's == on
 * strings compares values, so only their contents matter.
 */
const val OPEN_LOCK = "open"
const val EXPIRED = "expired"
const val USING = "using"
const val NONE = "none"
