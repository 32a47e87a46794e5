/*
 * A LoadSir callback whose view is the layout_timeout layout.
 */
package com.zenvora.qzx.util

import com.kingja.loadsir.callback.Callback
import com.zenvora.qzx.R

class TimeoutCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_timeout
}
