/*
 * Holds at most one shared Timer: each start cancels the previous one first, so only the latest
 * delayed or fixed-rate task stays scheduled.
 */
package com.zenvora.qzx.ui.service

import java.util.Timer
import java.util.TimerTask

object TimeTaskService {
    private var timer:Timer?= null
    private val lock = Any()

    fun startDelayTask(delayTime:Long, task:TimerTask){
        stopTask()
        synchronized(lock){
            timer = Timer()
            timer?.schedule(task,delayTime)
        }
    }

    fun startFixTimeTask(delayTime:Long, fixTime:Long, task:TimerTask){
        stopTask()
        synchronized(lock){
            timer = Timer()
            timer?.scheduleAtFixedRate(task,delayTime,fixTime)
        }
    }

    /**
     * Safe to call when nothing is scheduled; the start methods call it before taking the lock.
     */
    fun stopTask(){
        synchronized(lock){
            if (timer != null){
                timer?.cancel()
                timer = null
            }
        }
    }
}
