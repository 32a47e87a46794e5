/*
 * Inflates fragment_index; initView runs the base setup and then initRecyclerView, whose body is
 * empty.
 */
package com.zenvora.qzx.ui.fragment

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment

class IndexFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
    }

    private fun initRecyclerView() {


    }


}
