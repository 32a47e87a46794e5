/*
 * A BaseFragment subclass that overrides only getLayoutId.
 */
package com.zenvora.qzx.ui.fragment

import com.zenvora.qzx.base.BaseFragment

class SelfQuoteFragment : BaseFragment() {
   override fun getLayoutId(): Int {
      TODO("Not yet implemented")
   }

}
