package com.zenvora.qzx.base

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.zenvora.qzx.R

// A LifecycleOwner: its subclasses bind their requests to it (bindUntilEvent(this, ON_DESTROY)),
// which end when the dialog is dismissed.
abstract class BaseDialog(context: Context,themeResId:Int = R.style.Theme_Design_BottomSheetDialog) : Dialog(context,themeResId), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    protected val TAG: String = this.javaClass.simpleName
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        setContentView(getLayoutId())
        setWindowParams()
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    // a dismissed dialog is done with: its bound requests end
    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onStop()
    }

    open fun setWindowParams(){
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.CENTER
            it.attributes = layoutParams
        }
    }

}
