/*
 * Routes /me/home to a screen that shows one MineFragment in the frame-only layout, with
 * SingleFragmentActivity doing the hosting.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.ui.fragment.MineFragment

// 让activity可以被路由识别
@Route(path = "/me/home")
class MeActivity : SingleFragmentActivity<MineFragment>() {

    override fun getLayoutId(): Int = R.layout.view_only_frame_layout

    override fun createFragment(): MineFragment = MineFragment() //单fragment跳转封装
}
