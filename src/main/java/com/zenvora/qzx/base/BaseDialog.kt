/*
 * Base dialog that inflates the subclass layout in onCreate and then makes the window full width
 * and centred, using the bottom-sheet theme unless another one is passed.
 */
package com.zenvora.qzx.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.zenvora.qzx.R

abstract class BaseDialog(context: Context,themeResId:Int = R.style.Theme_Design_BottomSheetDialog) : Dialog(context,themeResId){


    protected val TAG: String = this.javaClass.simpleName
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setWindowParams()
    }

    /**
     * Subclasses can override this to change size or gravity; with no window nothing changes.
     */
    open fun setWindowParams(){
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.CENTER
            it.attributes = layoutParams
        }
    }

}
