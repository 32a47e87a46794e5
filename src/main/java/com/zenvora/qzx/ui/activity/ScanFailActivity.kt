/*
 * Shows a scan-failure screen where the toolbar navigation icon and the exit text both call
 * onBackPressed, so each leaves the screen the way the back key does.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import kotlinx.android.synthetic.main.activity_scan_fail.*

class ScanFailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_fail)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_exit.setOnClickListener{onBackPressed()}
    }
}
