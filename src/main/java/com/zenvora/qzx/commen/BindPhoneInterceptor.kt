package com.zenvora.qzx.commen

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.model.User

/**
 * Priority orders this interceptor against the other ARouter interceptors.
 */
@Interceptor(priority = 2)
class BindPhoneInterceptor : IInterceptor {

    private var context: Context? = null

    //拦截路径
    val paths = arrayListOf("/mine/feedback")

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // Only routes listed in paths are checked. A null postcard or an unlisted path always
        // continues.
        if (paths.contains(postcard?.path)) {
            //用户没有登录
            if (!User.isLogin()) {
                // Opens the bind-phone route in place of the requested page, and interrupts the
                // chain so the requested page is not opened.
                ARouter.getInstance().build("/bind/phone").navigation(context)
                callback?.onInterrupt(null)
                return
            }
        }
        callback?.onContinue(postcard)
    }

    override fun init(context: Context?) {
        // Keeps the context given at init so the redirect can navigate from it.
        this.context = context
    }

}
