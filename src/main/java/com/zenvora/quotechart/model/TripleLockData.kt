/*
 * Holds the triple-lock feature state along with its periods, categories, lists of TripleLockState
 * keyed by string, and an optional signal. tripleState is compared against the companion
 * constants.
 */
package com.zenvora.quotechart.model

import com.garviria.qxtquote.bean.Category

import java.io.Serializable

class TripleLockData : Serializable {

    companion object {
        const val TRIPLE_NONE = "none"
        const val TRIPLE_TRY_USE = "using"
        const val TRIPLE_OPENED = "open"
        const val TRIPLE_EXPIRED = "expired"
    }

    /**
     * open 已开启
     * using 试用中
     * expired 已过期
     */
    var tripleState: String = ""

    var peroids: ArrayList<String>? = null
    var categories: ArrayList<Category>? = null

    var tripleLockDatas: HashMap<String, ArrayList<TripleLockState>>? = null

    var isTripleCategory: Boolean = false

    var signalData: SignalDirection? = null

    /**
     * isUsing is true only for the trial value using. isEnable also accepts open, so none, expired
     * and the empty default all count as disabled.
     */
    val isUsing: Boolean get() = tripleState == TRIPLE_TRY_USE
    val isEnable: Boolean get() = tripleState == TRIPLE_TRY_USE || tripleState == TRIPLE_OPENED

    /**
     * The text leaves out tripleLockDatas and isTripleCategory.
     */
    override fun toString(): String {
        return "tripleState: $tripleState, peroid: $peroids, cateogory: $categories, signal: $signalData"
    }
}
