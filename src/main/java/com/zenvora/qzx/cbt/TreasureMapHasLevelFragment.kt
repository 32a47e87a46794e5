/*
 * Shows its layout as a fragment and adds no view setup of its own.
 */
package com.zenvora.qzx.cbt

import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment

class TreasureMapHasLevelFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_treasure_map_has_level

}
