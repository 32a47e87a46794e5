/*
 * Tracks message counts for four message types and reports their sum. queryTotalMsgCount reads
 * each type's stored time from Hawk, using the current time when none is stored, and sends one
 * count request per type. Each response stores that type's count and sets its done flag. Once all
 * four flags are set, the counts are summed into totalCount and posted as a QueryMsgCountEvent.
 * Counts stay in the object between calls and are read back through the getters.
 */
package com.zenvora.qzx.aiconnect

import android.arch.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.model.QueryMsgCountEvent
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import org.greenrobot.eventbus.EventBus

object AiMessageService {

    private const val TAG = "AiMessageService"

    /**
     * The last summed total; it stays 0 until all four types have answered at least once.
     */
    private var totalCount = 0

    private val typeList by lazy { arrayListOf("XIAOZHILIANGHUA","JIAOYIXIAOXI","ZUIXINDOGNTAI","FUYINGTISHI") }

    private val XZLH = typeList[0]
    private val JYTX = typeList[1]
    private val ZXDT = typeList[2]
    private val FYTS = typeList[3]

    private var xzlhCount = 0
    private var jytxCount = 0
    private var zxdtCount = 0
    private var fytsCount = 0

    private var xzlhEnd = false
    private var jytxEnd = false
    private var zxdtEnd = false
    private var fytsEnd = false

    /**
     * Clears only this type's done flag. A lone call after a full round therefore posts a new
     * total as soon as its answer arrives, using the other types' earlier counts.
     */
    fun queryMsgCount(time:Long,type:String){
        if(type== XZLH){
            xzlhEnd = false
        }else if(type == JYTX){
            jytxEnd = false
        }else if(type == ZXDT){
            zxdtEnd = false
        }else if(type == FYTS){
            fytsEnd = false
        }

        // Errors are only logged. A failed type keeps its flag false, so no total is posted for
        // that round.
        RetrofitManager.model.getMessageCount(type,time)
                .bindUntilEvent(this,Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    LogUtils.d(TAG,it.message)
                },onNext = {
                    when(type){
                        XZLH -> {
                            xzlhEnd = true
                            // A null count is stored as 0.
                            xzlhCount = it.info.count ?: 0
                            LogUtils.d(TAG,"xzlhCount $xzlhCount")
                        }
                        JYTX -> {
                            jytxEnd = true
                            jytxCount = it.info.count ?: 0
                            LogUtils.d(TAG,"jytxCount $jytxCount")
                        }
                        ZXDT -> {
                            zxdtEnd = true
                            zxdtCount = it.info.count ?: 0
                            LogUtils.d(TAG,"zxdtCount $zxdtCount")
                        }
                        FYTS -> {
                            fytsEnd = true
                            fytsCount = it.info.count ?: 0
                            LogUtils.d(TAG,"fytsCount $fytsCount")
                        }
                    }

                    if(xzlhEnd && jytxEnd && zxdtEnd && fytsEnd){
                        // For example, counts of 2, 0, 5 and 1 give a total of 8.
                        totalCount = xzlhCount + jytxCount + zxdtCount + fytsCount
                        LogUtils.d(TAG,"totalCount $totalCount")
                        EventBus.getDefault().post(QueryMsgCountEvent(totalCount))
                    }
                })
    }

    fun queryTotalMsgCount(){
        for (type in typeList){
            val time = Hawk.get(type,System.currentTimeMillis())
            queryMsgCount(time,type)
        }
    }

    fun getTotalMsgCount() = totalCount

    /**
     * Renames the JVM getter, which would otherwise clash with the getTotalMsgCount function.
     */
    @get:JvmName("totalMsgCount")
    val totalMsgCount get() = totalCount

    /**
     * Returns 0 for an unknown type, and also for any type that has not answered yet.
     */
    fun getMsgCountByType(type:String) = when(type){
        XZLH -> xzlhCount
        JYTX -> jytxCount
        ZXDT -> zxdtCount
        FYTS -> fytsCount
        else -> 0
    }
}
