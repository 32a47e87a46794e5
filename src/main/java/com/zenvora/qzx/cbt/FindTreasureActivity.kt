/*
 * Opens the screen registered at the ARouter path "/treasure/find", which only shows the
 * activity_find_treasure layout and adds no behavior of its own.
 */
package com.zenvora.qzx.cbt

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity

@Route(path = "/treasure/find")
class FindTreasureActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_treasure)
    }
}
