/*
 * Activity routed at /diagnosis/home that hosts one AskFutureHomeFragment in a frame-only layout,
 * annotated with Checker using TransactionChecker.
 */
package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.SingleFragmentActivity
import com.zenvora.qzx.commen.Checker
import com.zenvora.qzx.commen.TransactionChecker

@Route(path = "/diagnosis/home")
@Checker(TransactionChecker::class)
class DiagnoseFutureActivity : SingleFragmentActivity<AskFutureHomeFragment>() {

    override fun createFragment(): AskFutureHomeFragment {
        return AskFutureHomeFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_only_frame_layout
    }

}
