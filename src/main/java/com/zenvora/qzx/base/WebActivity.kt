/*
 * Opens a web page in a WebFragment and sets the toolbar title, share icon and back behaviour from
 * intent extras. start packs the extras, adding a new-task flag when the context is not an
 * Activity. createFragment reads the extras while the base onCreate is creating the fragment, so
 * the listeners it sets replace the base ones. The share icon then opens a dialog fed with the
 * fragment's loaded article.
 */
package com.zenvora.qzx.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.dialog.ShareDialog

@Route(path = "/app/webview")
class WebActivity : SingleFragmentActivity<WebFragment>() {

    private var shareDialog: ShareDialog? = null // 分享dialog

    private var id = ""


    companion object {

        fun start(context: Context?, url: String,title:String? = null, isToMainPage: Boolean? = null,id:String? = null) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("__title", title)
            intent.putExtra("isToMainPage", isToMainPage)
            intent.putExtra("id", id)
            if (context !is Activity) {
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context?.startActivity(intent)
        }

    }

    override fun createFragment(): WebFragment {
        id = intent.getStringExtra("id") ?: ""
        // start never writes this extra; callers routed here with showShare set, such as the
        // fragment's article handler, make the icon visible.
        val showShare = intent.getBooleanExtra("showShare", false)
        share?.showElseGone { showShare }
        val webFragment = WebFragment()
        val args = Bundle()
        args.putString("url", intent.getStringExtra("url"))
        args.putString("id", intent.getStringExtra("id"))
        webFragment.arguments = args
        //获取
        val title = intent.getStringExtra("__title")
        val isToMainPage = intent.getBooleanExtra("isToMainPage", false)

        // Without an explicit title, the page's own title, reported through the fragment's
        // setTitle, fills the toolbar instead.
        if (title.isNullOrEmpty()) {
            webFragment.titleBlock = {
                toolbar_title?.text = it
            }
        } else {
            toolbar_title?.text = title
        }


        // When returning to the main screen, back first walks the web history. Only at the start
        // of that history, or via close, is MainActivity started before this activity is left.
        if (isToMainPage) {
            toolbar?.setNavigationOnClickListener {
                val webX5 = webFragment.web_x5

                //如果不为null且并且可以返回
                if (webX5 != null && webX5.canGoBack()) {
                    webX5.goBack()
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    onBackPressed()
                }
            }
            toolbar_close?.setOnClickListener {
                startActivity(Intent(this, MainActivity::class.java))
                onBackPressed()
            }
        } else {
            toolbar?.setNavigationOnClickListener {
                val webX5 = webFragment.web_x5

                //如果不为null且并且可以返回
                if (webX5 != null && webX5.canGoBack() && (title == "关于我们")) {
                    webX5.goBack()
                } else {
                    onBackPressed()
                }
            }
            toolbar_close?.setOnClickListener {
                onBackPressed()
            }
        }
        return webFragment
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        share?.setOnClickListener {
            showShare()
        }
    }

    private fun showShare() {
        // Created on first tap and then reused, so it keeps the article bean present at that
        // moment, which is null if the detail request has not delivered yet.
        if (shareDialog == null)
            shareDialog = ShareDialog(this,fragment.articalBean,false)
        shareDialog?.show()
    }
}
