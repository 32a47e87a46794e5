/*
 * Shows a static about screen: it inflates the layout, makes the toolbar's navigation icon act as
 * back, and displays the app's version name prefixed with V, so 1.2.0 appears as V1.2.0.
 */
package com.zenvora.qzx.ui.activity

import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity

@Route(path = "/mine/about")
class AboutUsActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()

        setContentView(R.layout.activity_about_us)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        val version = AppUtils.getAppVersionName()
        findViewById<TextView>(R.id.app_version).text = "V$version"
    }
}
