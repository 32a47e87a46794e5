package com.zenvora.qzx.cbt

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment

/**
 * Registered under its own path so ARouter can create this fragment by path; "/treasure/result"
 * is TreasureResultActivity's, the screen every caller of that path opens with a category.
 */
@Route(path = "/treasure/find-result")
class FindTreasureResultFragment: BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_find_treasure_result
    }
}
