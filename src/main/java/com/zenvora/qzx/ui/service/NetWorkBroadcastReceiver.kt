/*
 * Reacts to connectivity broadcasts by starting or stopping the websocket connection. When the
 * device is online and a trade login is active, it connects and stops there. In every other case
 * it disconnects and posts the network state on EventBus.
 */
package com.zenvora.qzx.ui.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.zenvora.qzx.commen.isTradeLogin
import com.zenvora.qzx.model.NetWorkChangeEvent
import com.zenvora.qzx.model.User
import com.zenvora.websocket.internal.WSManager
import org.greenrobot.eventbus.EventBus

class NetWorkBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        when (intent.action){
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                val isConnected = NetworkUtils.isConnected().let {
                    LogUtils.e("网络" + if (it) "连接" else "断开")
                    it
                }

                // Both conditions must hold to connect. Being online without a trade login still
                // disconnects, and the event then reports true.
                if (isConnected) {
                    if (User.isTradeLogin()) {
                        WSManager.startConnect()
                        // This return skips the event, so subscribers hear nothing when the socket
                        // is reconnected.
                        return
                    }
                }

                WSManager.disconnect()
                EventBus.getDefault().post(NetWorkChangeEvent(isConnected))
            }
        }
    }
}
