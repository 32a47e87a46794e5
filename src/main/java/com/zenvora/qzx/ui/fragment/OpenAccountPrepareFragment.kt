/*
 * Shows the open-account preparation screen, with a button that opens InviteCodeActivity and a
 * banner of ads fetched from the server. initView wires the button, then initBanner installs a
 * Glide image loader on the banner, and only then does loadData request the "open-account-ads"
 * config for "qzx-app". The response's ads array is parsed into ADSBean objects, which are handed
 * to the banner, and the loader draws each one from its img field. The request is bound to the
 * fragment until ON_DESTROY.
 */
package com.zenvora.qzx.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.model.ADSBean
import com.zenvora.qzx.ui.activity.InviteCodeActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_open_account_prepare.*

class OpenAccountPrepareFragment : BaseFragment() {

   override fun initView() {
      super.initView()
      tv_open_account.setOnClickListener {
         startActivity(Intent(context, InviteCodeActivity::class.java))
      }

      // The loader is installed before loadData runs, so it is already in place when the banner
      // receives its images.
      initBanner()

      loadData()
   }

   private fun initBanner() {
      view_banner?.apply {

         //设置图片加载器
         setImageLoader(
            object : ImageLoader() {
               override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                  // Only ADSBean items are drawn, and any other path leaves the ImageView
                  // untouched; the same default drawable is shown while loading and when loading
                  // fails.
                  if (path is ADSBean) {
                     Glide.with(this@apply.context)
                        .load(path.img)
                        .apply(
                           RequestOptions
                              .placeholderOf(R.drawable.drawable_default_img) //加载中图片
                              .error(R.drawable.drawable_default_img)  //加载失败图片
                        )
                        .into(imageView)
                  }
               }
            }
         )
      }
   }

   private fun loadData() {

      // The reply is read as info.data.ads, and each entry is turned back into a string and parsed
      // by Gson into an ADSBean. An empty array still reaches the banner as an empty list, and
      // errors are only printed.
      RetrofitManager.model.getConfigsByModule("qzx-app", "open-account-ads")
         .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
         .filterApiError()
         .subscribeBy(
            onNext = {
               val data = it.optJSONObject("info").optJSONObject("data")
               val ads = data.optJSONArray("ads")

               val adsBeans = ArrayList<ADSBean>()
               val gson = Gson()
               for (i in 0 until ads.length()) {
                  adsBeans.add(gson.fromJson(ads.getJSONObject(i).toString(), ADSBean::class.java))
               }
               //banner
               view_banner.setImages(adsBeans)
               view_banner.start()
            },
            onError = { throwable -> throwable.printStackTrace() }
         )
   }

   override fun getLayoutId(): Int {
      return R.layout.fragment_open_account_prepare
   }
}
