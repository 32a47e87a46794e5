package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment

/**
 * Registered under "/treasure/result" so ARouter can create this fragment by path.
 */
@Route(path = "/treasure/result")
class FindTreasureResultFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_find_treasure_result
    }
}
