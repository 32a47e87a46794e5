package com.zenvora.quotechart.listener

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Calls [listener] when a fling moves to the right by more than [threshold].
 */
class RightFlingGestureDetector(

        var threshold: Float = 30f,
        var listener: () -> Unit = { }

) : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

           // Only the horizontal distance counts; velocity is ignored. A 40 px rightward move
           // passes the default 30, and leftward flings return false.
           if(e2.x - e1.x> threshold){
               Log.i("RightFling","向右滑...")
               listener.invoke()
               return true
           }

            return false
        }
}
