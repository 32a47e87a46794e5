/*
 * Shows one fragment inside a layout picked by showToolbar and routes the toolbar's close text and
 * navigation icon to back navigation. Subclasses provide createFragment, which runs lazily from
 * onCreate after the views are looked up, so it can read them and replace these listeners.
 */
package com.zenvora.qzx.base

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.zenvora.qzx.R

abstract class SingleFragmentActivity<T : Fragment> : BaseActivity() {

    var toolbar: Toolbar? = null
    var toolbar_close: TextView? = null
    var toolbar_title: TextView? = null
    var share: ImageView? = null

    /**
     * Built once, on first access; that first access is the replace transaction at the end of
     * onCreate.
     */
    val fragment: T by lazy {
        createFragment()
    }

    open var showToolbar = true

    abstract fun createFragment(): T

    /**
     * Either layout must hold R.id.frame_club for the transaction; views a layout lacks are found
     * as null, hence the nullable toolbar fields.
     */
    open fun getLayoutId(): Int =
        if (showToolbar) {
            R.layout.activity_single_fragment
        } else {
            R.layout.view_only_frame_layout
        }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        toolbar = findViewById(R.id.toolbar)
        toolbar_close = findViewById(R.id.toolbar_close)
        toolbar_title = findViewById(R.id.toolbar_title)
        share = findViewById(R.id.ic_share)


        toolbar_close?.setOnClickListener {
            onBackPressed()
        }
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_club, fragment)
                .commit()

    }
}
