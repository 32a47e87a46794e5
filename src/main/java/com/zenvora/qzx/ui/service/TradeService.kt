/*
 * Holds app-wide trading state in one object: the asset-unit positions and the selected one, the
 * instrument ids held in asset units, strategy product ids loaded from the server, the manual
 * asset id and the trade login credentials. Credentials stored by setTradeLoginInfo feed
 * getTradeLoginParams, which reLogin sends as a WebSocket LOGIN request. createOrderRef builds
 * 12-character order references from two counters and fixed segments. buildOrderParams turns a
 * ReportOrderParams into the JSON body of an insert-order request.
 */
package com.zenvora.qzx.ui.service

import com.zenvora.base.util.appVersionName
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.model.ReportOrderParams
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.zenvora.websocket.internal.WSCmd
import com.zenvora.websocket.internal.WSManager
import com.zenvora.websocket.internal.WsResponseHandler
import com.zenvora.websocket.modle.AssetUnitPosition
import com.zenvora.websocket.modle.BaseResp
import com.zenvora.websocket.modle.WsResp
import org.json.JSONObject
import java.util.Locale

object TradeService {
    /**
     * Positions kept in insertion order; getFirstPosition and selectedAssetPosition fall back on
     * the head of this list.
     */
    private val mPositions: ArrayList<AssetUnitPosition> = arrayListOf()
    private val mAllAssetInstId: ArrayList<String> = arrayListOf()
    private var strategyProductId: ArrayList<String> = arrayListOf()
    private var handAssetId: String? = null
    /**
     * Sequence number for order refs; createOrderRef increments it before use, so the first ref
     * carries 2.
     */
    private var currentOrderIndex = 1
    /**
     * Fallback scope counter, used only when createOrderRef gets no usable scope id; it is also
     * incremented before use.
     */
    private var currentScopeId = 1
    private var currentAssetUnitPosition: AssetUnitPosition? = null
    private var gateWay = ""
    private var account = ""
    private var password = ""

    private const val ORDER_INDEX = "0000001"
    private const val SCROPE_INDEX = "001"

    private const val HAND_ASSET_ORDER_INDEX = 56

    private const val STRATEGY_ASSET_ORDER_INDEX = 89


    fun addPosition(position: AssetUnitPosition) {
        mPositions.add(position)
    }

    fun setPositions(positions: ArrayList<AssetUnitPosition>) {
        mPositions.clear()
        mPositions.addAll(positions)
    }

    /**
     * Returns the backing list itself, so changes made by callers change the stored positions.
     */
    val position get() = mPositions

    fun getFirstPosition() = mPositions.firstOrNull()

    fun cleanPosition() {
        mPositions.clear()
    }

    /**
     * Copies the order fields from reportOrder and fills the rest with fixed values: speculation
     * hedge, minimum volume 1, spring price 0 and a normal swap flag.
     */
    fun buildOrderParams(reportOrder: ReportOrderParams): JSONObject {
        val insertOrder = JSONObject()
        insertOrder.put("orderRef", reportOrder.orderRef)
        insertOrder.put("exchangeId", reportOrder.exchangeId)
        insertOrder.put("instrumentId", reportOrder.instrumentId)
        insertOrder.put("direction", reportOrder.dir)
        insertOrder.put("offsetFlag", reportOrder.offsetFlag)
        insertOrder.put("hedgeType", "Speculation")
        insertOrder.put("orderPrice", reportOrder.orderPrice)
        insertOrder.put("orderVolume", reportOrder.orderVolume)
        insertOrder.put("orderCommand", reportOrder.orderCommand)
        insertOrder.put("minVolume", 1)
        insertOrder.put("springPrice", 0)
        insertOrder.put("swapOrderFlag", "Normal")
        return insertOrder
    }

    /**
     * Each call advances currentOrderIndex and joins three parts: a zero-padded seven-digit order
     * index, a two-digit tag (89 for strategy orders, 56 for manual ones) and a zero-padded
     * three-digit scope index. A scopeId of null or the text "null" makes it advance and use
     * currentScopeId instead. Example: counter at 1, manual order, scopeId "5" gives "0000002" +
     * "56" + "005" = "000000256005".
     */
    fun createOrderRef(isStrategyReport: Boolean, scopeId: String?): String {
        currentOrderIndex++
        val orderIndex = getReplaceZeroStr(ORDER_INDEX, "$currentOrderIndex")
        val assetOrderIndex = if (isStrategyReport) STRATEGY_ASSET_ORDER_INDEX else HAND_ASSET_ORDER_INDEX
        val scopeIndex = if (scopeId != null && scopeId != "null") {
            "${getReplaceZeroStr(SCROPE_INDEX, scopeId)}$scopeId"
        } else {
            currentScopeId++
            "${getReplaceZeroStr(SCROPE_INDEX, "$currentScopeId")}$currentScopeId"
        }

        //规则 补零后的 orderIndex + assetOrderIndex + scopeIndex 加起来为 12位
        return "$orderIndex$currentOrderIndex$assetOrderIndex$scopeIndex"
    }

    /**
     * Returns the leading part of originalStr that pads replaceStr out to originalStr's length,
     * e.g. ("001", "5") gives "00". If replaceStr is longer than originalStr, the end index is
     * negative and substring throws.
     */
    private fun getReplaceZeroStr(originalStr: String, replaceStr: String): String {
        val endIndex = originalStr.length - replaceStr.length
        return originalStr.substring(0, endIndex)
    }


    fun setTradeLoginInfo(gateWay: String, account: String, password: String) {
        this.gateWay = gateWay
        this.account = account
        this.password = password
    }


    /**
     * Reads the credentials stored by setTradeLoginInfo; before that call they go out as empty
     * strings. The client fields name the Android app and its version name.
     */
    fun getTradeLoginParams(): JSONObject {
        val params = JSONObject()
        params.put("gateway", gateWay)
        params.put("accountId", account)
        params.put("password", password)
        params.put("ip", "")
        params.put("mac", "")
        params.put("app", "qzx-android")
        params.put("appVersion", QZXApp.getContext().appVersionName)
        params.put("appSysInfo", "期智行Android")
        params.put("appSysInfoIntegrity", "")
        params.put("appAbnormalType", "0")
        return params
    }

    /**
     * Sends the current login params as a LOGIN command over the WebSocket, with the request bound
     * to this object's lifecycle.
     */
    fun reLogin() {
        WSManager.bindToLifecycle(this)
            .request(
                WSCmd.LOGIN,
                getTradeLoginParams(),
                object : WsResponseHandler<WsResp<out BaseResp>>() {
                    override fun onSuccess(response: WsResp<out BaseResp>?, responseStr: String?) {
                    }
                }
            )
    }

    fun setAllAssetHoldPosition(assetUnitInstId: List<String>) {
        mAllAssetInstId.clear()
        mAllAssetInstId.addAll(assetUnitInstId)
    }

    /**
     * Exact, case-sensitive match against the ids last passed to setAllAssetHoldPosition.
     */
    fun isCategoryInAssetUnit(instId: String): Boolean {
        return mAllAssetInstId.contains(instId)
    }

    /**
     * Clears the product list at once and refills it only when the strategies query answers, so
     * readers in between see it empty. Only strategies whose runningStatus is RUNNING, PAUSED or
     * STOPPED count. For each, the products string is looked up under info._refs.strategies by
     * strategyId, and empty values are skipped. Nothing is added if the list is missing or empty.
     */
    fun getMineStrategyProduce() {
        strategyProductId.clear()
        RetrofitManager
            .model
            .queryMainStrategies()
            .filterApiError()
            .subscribeBy { body ->
                val parseObj = body.optJSONObject("info")
                val strategies = parseObj?.optJSONArray("list")
                val refObject = parseObj?.optJSONObject("_refs")
                val refStrategy = refObject?.optJSONObject("strategies")
                if (strategies != null && strategies.length() != 0) {
                    for (i in 0 until strategies.length()) {
                        val strategyData = strategies.getJSONObject(i)
                        val strategyId = strategyData.optString("strategyId")
                        val strategyState = strategyData.optString("runningStatus")
                        if (strategyState == "RUNNING" || strategyState == "PAUSED" || strategyState == "STOPPED") {
                            refStrategy?.optJSONObject(strategyId)?.run {
                                val product = optString("products")
                                if (!product.isNullOrEmpty()) {
                                    strategyProductId.add(product)
                                }
                            }
                        }
                    }
                }
            }
    }

    fun getStrategyProducts() = strategyProductId

    /**
     * Matches productId only in its all-lowercase or all-uppercase form, so stored ids in mixed
     * case never match.
     */
    fun isCategoryInStrategies(productId: String): Boolean {
        return strategyProductId.contains(productId.lowercase(Locale.getDefault())) ||
                strategyProductId.contains(productId.uppercase(Locale.getDefault()))
    }


    fun setHandAssetId(handAssetId: String?) {
        this.handAssetId = handAssetId
    }

    /**
     * Gives an empty string when no id has been set or it was set to null.
     */
    fun getHandAssetId(): String {
        return handAssetId ?: ""
    }

    fun setSelectedAssetPosition(assetPosition: AssetUnitPosition) {
        currentAssetUnitPosition = assetPosition
    }

    /**
     * The explicitly selected position, else the first stored one, else null when there are no
     * positions.
     */
    val selectedAssetPosition: AssetUnitPosition? get() {
        return currentAssetUnitPosition ?: getFirstPosition()
    }


}
