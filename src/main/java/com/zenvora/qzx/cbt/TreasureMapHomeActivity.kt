/*
 * Hosts NewTreasureMapHomeFragment in a single frame layout, is reachable through the router path
 * /treasure/home, and carries a Checker annotation that names TransactionChecker.
 */
package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.commen.Checker
import com.zenvora.qzx.commen.TransactionChecker

@Checker(TransactionChecker::class)
@Route(path = "/treasure/home")
class TreasureMapHomeActivity : SingleFragmentActivity<NewTreasureMapHomeFragment>() {
    override fun createFragment() = NewTreasureMapHomeFragment()
    override fun getLayoutId() = R.layout.view_only_frame_layout
}
