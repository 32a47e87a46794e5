/*
 * Prepares the open-account screen, with a button leading to InviteCodeActivity and a banner of
 * ads from the qzx-app open-account-ads config. initBanner installs a Glide image loader before
 * loadData fills and starts the banner. The request stays bound to the activity until ON_DESTROY.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.model.ADSBean
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.activity_open_account_prepare.*

@Route(path = "/transaction/openAccount")
class OpenAccountPrepareActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_open_account_prepare)
        findViewById<TextView>(R.id.tv_open_account).setOnClickListener {
            startActivity(Intent(this, InviteCodeActivity::class.java))
        }
        initBanner()
        loadData()
    }

    private fun initBanner() {
        view_banner?.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                // Only ADSBean entries are drawn, and any other path leaves the ImageView
                // untouched. While loading, or if loading fails, the default drawable is shown.
                if (path is ADSBean) {
                    Glide.with(view_banner.context)
                            .load(path.img)
                            .apply(
                                    RequestOptions.placeholderOf(R.drawable.drawable_default_img)
                                            .error(R.drawable.drawable_default_img)
                            )
                            .into(imageView)
                }
            }
        })
    }

    private fun loadData() {
        // Disposing at ON_DESTROY keeps onNext from touching view_banner after the activity is
        // gone.
        RetrofitManager.model.getConfigsByModule("qzx-app", "open-account-ads")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    it.printStackTrace()
                }, onNext = {
                    val list = arrayListOf<ADSBean>()
                    val adsJsonArr = it.optJSONObject("info").optJSONObject("data").optJSONArray("ads")
                    val mGson = Gson()
                    for (i in 0 until adsJsonArr.length()) {
                        // The response must hold info.data.ads. Gson turns each array element into
                        // an ADSBean, kept in array order.
                        val bean = mGson.fromJson(adsJsonArr.getJSONObject(i).toString(), ADSBean::class.java)
                        list.add(bean)
                    }
                    view_banner.setImages(list)
                    view_banner.start()
                })
    }
}
