/*
 * Turns each remote-control action into a StompManager.sendCommand call on one fixed destination,
 * pairing a StompCmd with an optional JSON payload. Most actions send only an instanceId. connect
 * sends a version and role, userLogin sends a credential, and the order and profit-loss calls send
 * several fields. The methods return nothing, so any reply must arrive through StompManager. None
 * of them checks its inputs before sending.
 */
package com.zenvora.websocket.service

import com.zenvora.websocket.internal.StompCmd
import com.zenvora.websocket.modle.StrategyReportOrderParams
import com.zenvora.websocket.stomp.StompManager
import org.json.JSONObject

object StompService {

    /**
     * 连接
     * */
    fun connect() {
        // The connect payload carries the StompManager version and the fixed role controller
        // rather than action data.
        val header = JSONObject()
        header.put("version", StompManager.version)
        header.put("role", "controller")
        StompManager.sendCommand("/api/remote-control", StompCmd.CONNECT, header)
    }

    /**
     * 断开连接
     * */
    fun disConnect() {
        // Disconnect, restart and tradeLogin pass null data, so sendCommand receives no payload
        // for them.
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.DISCONNECT,
            null
        )
    }

    /**
     * 请求重启
     * */
    fun restart() {
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.RESTART,
            null
        )
    }

    /**
     * 用户登入
     * @param credential 登录凭证
     * */
    fun userLogin(credential: String) {
        // The credential is placed in the payload unchanged, under the key credential.
        val data = JSONObject()
        data.put("credential", credential)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.USER_LOGIN,
            data
        )
    }

    /**
     * 交易连接
     * */
    fun tradeLogin() {
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.TRADE_LOGIN,
            null
        )
    }

    /**
     * 运行策略
     * @param instanceId 策略ID
     * */
    fun runStrategy(instanceId: String) {
        val data = JSONObject()
        data.put("instanceId", instanceId)
        // Starting and stopping a strategy send the same payload shape and differ only in the
        // StompCmd.
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.STRATEGY_START,
            data
        )
    }

    /**
     * 停止运行策略
     * @param instanceId 策略ID
     * */
    fun stopStrategy(instanceId: String) {
        val data = JSONObject()
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.STRATEGY_STOP,
            data
        )
    }

    /**
     * 开启策略自动开仓
     * @param instanceId 策略ID
     * */
    fun openPositionCmd(instanceId: String) {
        val data = JSONObject()
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.STRATEGY_AUTO_OPEN_ENABLED,
            data
        )
    }

    /**
     * 关闭策略自动开仓
     * @param instanceId 策略ID
     * */
    fun closePositionCmd(instanceId: String) {
        // Enabling and disabling auto-open also share one payload shape, so only the StompCmd
        // tells them apart.
        val data = JSONObject()
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.STRATEGY_AUTO_OPEN_DISENABLED,
            data
        )
    }

    /**
     * 策略报单
     * */
    fun strategyReportOrder(reportOrder: StrategyReportOrderParams) {
        val data = JSONObject()
        data.put("instanceId", reportOrder.instanceId)
        data.put("exchangeId", reportOrder.exchangeId)
        data.put("instrumentId", reportOrder.instrumentId)
        // Offset is upper-cased before sending, so open becomes OPEN. A null offset stays null,
        // and put then drops the key.
        data.put("offset", reportOrder.offset?.toUpperCase())
        data.put("direction", reportOrder.direction)
        data.put("volume", reportOrder.volume)
        data.put("price", reportOrder.price)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.STRATEGY_ORDER,
            data
        )
    }

    /**
     * 设置止盈止损
     * */
    fun setProfitLoss(instanceId: String, takeProfitPrice: String, stopLossPrice: String) {
        val data = JSONObject()
        data.put("instanceId", instanceId)
        // Both prices are sent as the strings given, with no parsing or range check.
        data.put("takeProfitPrice", takeProfitPrice)
        data.put("stopLossPrice", stopLossPrice)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.SET_PROFIT_LOSS,
            data
        )
    }

    /**
     * 查询止盈止损
     * */
    fun queryProfitLoss(instanceId: String) {
        val data = JSONObject()
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.QUERY_PROFIT_LOSS,
            data
        )
    }

    /**
     * 查询策略对应的指标
     * @param instanceId 策略ID
     * */
    fun queryIndicator(instanceId: String?) {
        val data = JSONObject()
        // instanceId may be null here. Put with null removes the key, so the payload is then an
        // empty object.
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.QUERY_INDICATOR,
            data
        )
    }

    /**
     * 查询策略对应的信号
     * @param instanceId 策略ID
     * */
    fun querySignal(instanceId: String?) {
        val data = JSONObject()
        // Same null handling as queryIndicator: a null instanceId leaves the data object empty.
        data.put("instanceId", instanceId)
        StompManager.sendCommand(
            "/api/remote-control",
            StompCmd.QUERY_SIGNAL,
            data
        )
    }
}
