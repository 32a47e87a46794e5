/*
 * Shows one SevenDayNewsHomeFragment for a single product tag. It gives the fragment the tag and a
 * true "type" flag as arguments, and titles the toolbar after the tag.
 */
package com.zenvora.qzx.news

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.base.SingleFragmentActivity

@Route(path = "/news/product")
class ProductNewsActivity : SingleFragmentActivity<SevenDayNewsHomeFragment>() {
    @Autowired(name = "tag",desc = "品种")
    @JvmField var tag:String = ""

    override fun createFragment(): SevenDayNewsHomeFragment {
        return SevenDayNewsHomeFragment();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before tag is read below; otherwise tag stays at its empty default.
        ARouter.getInstance().inject(this)

        val bundle = Bundle()
        bundle.putBoolean("type",true)
        bundle.putString("data",tag)
        // These arguments replace any the fragment already had, and the fragment reads tag under
        // "data".
        fragment.arguments = bundle
        toolbar_title?.setText("${tag}相关");
    }
}
