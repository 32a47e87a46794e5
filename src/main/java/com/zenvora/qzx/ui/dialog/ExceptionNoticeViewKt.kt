/*
 * Holds the Hawk key for ExceptionNoticeView's submitted flag.
 */
@file:JvmName("ExceptionNoticeViewKt")

package com.zenvora.qzx.ui.dialog

const val EXCEPTION_HAS_HANDLE = "exception_has_handle"
