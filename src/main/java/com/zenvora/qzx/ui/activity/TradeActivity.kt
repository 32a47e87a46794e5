/*
 * Hosts a single TradeFragment in a plain frame layout and passes it the category from the
 * launching intent. onCreate sets the fragment's arguments only after the base onCreate has run.
 */
package com.zenvora.qzx.ui.activity

import android.os.Bundle
import androidx.os.bundleOf
import com.alibaba.android.arouter.facade.annotation.Route
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.ui.fragment.TradeFragment

/**
 * 交易首页
 */
@Route(path = "/trade/home")
class TradeActivity : SingleFragmentActivity<TradeFragment>() {
    override fun createFragment(): TradeFragment {
        return TradeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which is still put into the bundle under the same key.
        val category = intent.getSerializableExtra("category") as Category?
        val bundle = bundleOf("category" to category)
        fragment.arguments = bundle
    }

    override fun getLayoutId(): Int {
        return R.layout.view_only_frame_layout
    }
}
