/*
 * Error-state page for LoadSir, drawn from R.layout.layout_error.
 */
package com.zenvora.qzx.util

import com.kingja.loadsir.callback.Callback
import com.zenvora.qzx.R

class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error
}
