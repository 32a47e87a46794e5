package com.zenvora.qzx.util

/**
 * The app-wide emitter that activities leave when they are destroyed.
 */
class EventEmitter private constructor() {

    companion object {
        private val defaultEmitter by lazy { EventEmitter() }

        @JvmStatic
        fun getDefault(): EventEmitter = defaultEmitter
    }

    private val subscribers = LinkedHashSet<Any>()

    fun unregister(subscriber: Any) {
        synchronized(subscribers) { subscribers.remove(subscriber) }
    }
}
