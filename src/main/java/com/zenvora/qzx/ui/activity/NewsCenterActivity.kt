/*
 * Shows notices through one IntoNoticeFragment placed in fl_news by FragmentShowHelper. On destroy
 * it stores the current time in milliseconds under the Hawk key "NOTICE".
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.ui.fragment.IntoNoticeFragment
import com.zenvora.qzx.util.FragmentShowHelper
import kotlinx.android.synthetic.main.activity_news_center.*

@Route(path = "/news/center")
class NewsCenterActivity : BaseActivity() {

    private var mIntoNoticeFragment: IntoNoticeFragment? = null
    lateinit var showHelper: FragmentShowHelper

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_news_center)
        // Must be assigned before setFragment runs, because setFragment reads this lateinit field.
        showHelper = FragmentShowHelper(R.id.fl_news, supportFragmentManager)
        setFragment()
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    fun setFragment() {
        // Created once and reused, so repeated calls show the same instance.
        if (mIntoNoticeFragment == null) mIntoNoticeFragment = IntoNoticeFragment()
        showHelper.showFragment(mIntoNoticeFragment!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        Hawk.put("NOTICE", System.currentTimeMillis())
    }
}
