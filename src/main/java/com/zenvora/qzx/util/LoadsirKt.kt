/*
 * Extensions switching a LoadService<Any> to its loading, error or empty callback view; JvmName
 * exposes them to Java as LoadsirKt.
 */
@file:JvmName("LoadsirKt")

package com.zenvora.qzx.util

import com.kingja.loadsir.core.LoadService

fun LoadService<Any>.showLoading() {
    this.showCallback(LoadingCallback::class.java)
}

fun LoadService<Any>.showError() {
    this.showCallback(ErrorCallback::class.java)
}

fun LoadService<Any>.showEmpty() {
    this.showCallback(EmptyCallback::class.java)
}
