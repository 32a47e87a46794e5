/*
 * Diffs strategy log rows by instance id and hands a row its new log detail list inside a Bundle
 * for a partial refresh.
 */
package com.zenvora.qzx.ui.adapter

import android.os.Bundle
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.zenvora.qzx.model.StrategyLog

class StrategyLogDiffCallback(newList: MutableList<StrategyLog>) :
    BaseQuickDiffCallback<StrategyLog>(newList) {

    override fun areItemsTheSame(oldItem: StrategyLog, newItem: StrategyLog): Boolean {
        //唯一id相同就判定是同一条
        val id = newItem.instanceId
        // A null id on either side means the rows never match, so the row is replaced, not
        // updated.
        val oId = oldItem.instanceId
        return if (id != null && oId != null) {
            id == oId
        } else {
            false
        }
    }

    /**
     * Only the nullness and size of logDetail count: three old entries against three different new
     * entries count as the same, so no payload is built.
     */
    override fun areContentsTheSame(oldItem: StrategyLog, newItem: StrategyLog): Boolean {
        //内容一样就不需要刷新
        return !(oldItem.logDetail == null && newItem.logDetail != null
                || oldItem.logDetail != null && newItem.logDetail == null
                || oldItem.logDetail?.size!=newItem.logDetail?.size
                )

    }

    override fun getChangePayload(oldItem: StrategyLog, newItem: StrategyLog): Any? {
        val oldList = oldItem.logDetail
        val newList = newItem.logDetail
        // The Bundle is returned even when empty; the new list goes under "strategyLog" only when
        // the old list is non-null and not equal to it.
        val diffBundle = Bundle()


        //在这里进行类型判断，然后进行局部刷新
        if (oldList != null && oldList.isEmpty() && newList != null && newList.isNotEmpty()
            || (oldList != null && oldList.isNotEmpty() && newList != null && newList.isEmpty())
            || oldList != null && oldList != newList
        ) {
            diffBundle.putSerializable("strategyLog", newList)
        }


        return diffBundle
    }

}
