/*
 * LoadSir callback whose view is the loading layout resource.
 */
package com.zenvora.qzx.util

import com.kingja.loadsir.callback.Callback
import com.zenvora.qzx.R

class LoadingCallback : Callback(){
    override fun onCreateView(): Int {
        return R.layout.layout_loading
    }
}
