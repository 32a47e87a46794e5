/*
 * Keeps the in-memory list of favorite instruments and sends favorite and pin-to-top changes to
 * the server. Adding or removing favorites posts a FavorStocksChangedEvent on the default EventBus
 * only after the request succeeds, so listeners can reload. The local list changes only through
 * setFavorStocks and removeFavorStockFromList.
 */
package com.zenvora.qzx.ui.service

import com.zenvora.qzx.model.FavorInst
import com.zenvora.qzx.model.FavorStocksChangedEvent
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.subscribeBy
import org.greenrobot.eventbus.EventBus

object FutureService {

    var favorStocks = arrayListOf<FavorInst>()
    @JvmName("favorStocksOf") fun getFavorStocks() = favorStocks


    /**
     * Refills the same list instance rather than replacing it, so references taken from
     * favorStocksOf see the new contents; null leaves the list empty.
     */
    fun setFavorStocks(favorStocks: List<FavorInst>?) {
        this.favorStocks.clear()
        if (favorStocks != null) {
            this.favorStocks.addAll(favorStocks)
        }
    }

    fun isFavorStock(inst: String): Boolean {
        return favorStocks.any { it.inst == inst }
    }

    fun addFavorStock(id: String) {
        PermissionService.showPermissionRequestDialog()
        RetrofitManager.model.addFavorStock(id).subscribeBy {
            EventBus.getDefault().post(FavorStocksChangedEvent())
        }
    }

    fun removeFavorStock(id: String) {
        removeFavorStock(listOf(id))
    }

    fun removeFavorStockFromList(id: String) {
        val inst = FavorInst(id)
        // Matching goes through FavorInst equality, so an entry is removed only if it equals an
        // instance built from this id alone.
        if (favorStocks.contains(inst)) {
            favorStocks.remove(inst)
        }
    }

    fun removeFavorStock(ids: List<String>) {
        RetrofitManager.model.removeFavorStock(ids).subscribeBy {
            EventBus.getDefault().post(FavorStocksChangedEvent())
        }
    }

    fun addStockTop(id: String) {
        RetrofitManager.model.addStockTop(id).subscribeBy()
    }

    fun removeStockTop(id: String) {
        RetrofitManager.model.removeStockTop(id).subscribeBy()

    }

}
