package com.zenvora.qzx.commen

import android.view.View

/**
 * Visibility helpers, called both as `view.show()` and as `show(view)`.
 * hide keeps the view's space (INVISIBLE); gone gives it up.
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.isShowing(): Boolean = visibility == View.VISIBLE

/**
 * VISIBLE when showFlag returns true, else GONE.
 */
fun View.showElseGone(showFlag: () -> Boolean) {
    if (showFlag()) show() else gone()
}

/**
 * GONE when goneFlag returns true, else VISIBLE.
 */
fun View.goneElseShow(goneFlag: () -> Boolean) {
    if (goneFlag()) gone() else show()
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("showElseGoneView")
fun showElseGone(view: View, showFlag: () -> Boolean) = view.showElseGone(showFlag)
