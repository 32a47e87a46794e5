/*
 * Opens at the "/index/web" route and shows the des text as HTML in an X5WebView, after passing it
 * through setScaleHtmlData. A tap anywhere on the toolbar goes back.
 */
package com.zenvora.qzx.index

import android.os.Bundle
import android.support.v7.widget.Toolbar
import cn.galtaria.jsbridge.x5.lib.X5WebView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.commen.setScaleHtmlData

@Route(path = "/index/web")
class IndexWebActivity :BaseActivity() {

    @Autowired
    @JvmField
    var des = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before des is read below, or des keeps its empty default.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_index_web)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setOnClickListener {
            onBackPressed()
        }
        val htmlData = setScaleHtmlData(des)
        // With a null base URL and a null history URL, the page is built only from this string, as
        // UTF-8 HTML.
        findViewById<X5WebView>(R.id.x5_web).loadDataWithBaseURL(null,"${htmlData}","text/html","utf-8",null)

    }
}
