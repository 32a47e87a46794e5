/*
 * Shows one fragment at a time in a container: each shown fragment is remembered, added to the
 * manager only if not already added, and every other remembered fragment is hidden in the same
 * transaction.
 */
package com.zenvora.quotechart.fragment

import android.support.v4.app.FragmentManager
import com.zenvora.quotechart.base.BaseFragment

class FragmentShowHelper(private val containerId: Int, private val fragmentManager: FragmentManager) {

  /**
   * Every fragment shown through this helper, so all but the target can be hidden.
   */
  private val fragments = ArrayList<BaseFragment>(8)
  private var currentShowFragment: BaseFragment? = null

  fun showFragment(fragment: BaseFragment) {
    // Showing the current fragment again starts no transaction.
    if (fragment == currentShowFragment) {
      return
    }
    val transaction = fragmentManager.beginTransaction()
    currentShowFragment?.let {
      transaction.hide(it)
    }
    if (!fragments.contains(fragment)) {
      if (!fragment.isAdded) {
        transaction.add(containerId, fragment)
      }
      fragments.add(fragment)
    }
    fragments.forEach {
      if (it != fragment) {
        transaction.hide(it)
      }
    }

    transaction.show(fragment)
    // Allowing state loss keeps the commit from throwing once the activity state is saved.
    transaction.commitAllowingStateLoss()
    currentShowFragment = fragment
  }

  fun removeFragment(fragment: BaseFragment) {
    val transaction = fragmentManager.beginTransaction()
    transaction.remove(fragment)
    transaction.commitAllowingStateLoss()
  }

  fun getCurrentFragment() = currentShowFragment
}
