/*
 * Shows one tracked fragment at a time in a container: showFragment adds a fragment on first use,
 * remembers it, and hides every other remembered one in the same transaction. Commits allow state
 * loss and are scheduled, so currentShowFragment is set before the transaction actually runs.
 */
package com.zenvora.qzx.util

import android.support.v4.app.FragmentManager
import com.zenvora.qzx.base.BaseFragment

class FragmentShowHelper(private var containerId: Int, private var fragmentManager: FragmentManager) {

    private val fragments = ArrayList<BaseFragment>(8)
    var currentShowFragment: BaseFragment? = null
        private set

    fun showFragment(fragment: BaseFragment) {
        if (fragment == currentShowFragment) {
            return
        }
        fragmentManager.beginTransaction().apply {
            currentShowFragment?.let { hide(it) }
            if (!fragments.contains(fragment)) {
                // A fragment the manager already holds is only tracked, not added to the container
                // again.
                if (!fragment.isAdded) {
                    add(containerId, fragment)
                }
                fragments.add(fragment)
            }
            // Hides every tracked fragment except the target, not just the previous current one.
            for (addedFragment in fragments) {
                //清除累赘
                if (addedFragment != fragment) {
                    hide(addedFragment)
                }
            }
            show(fragment)
        }.commitAllowingStateLoss()
        currentShowFragment = fragment
    }

    /**
     * The fragment is dropped from the tracked list and from currentShowFragment.
     */
    fun removeFragment(fragment:BaseFragment){
        fragments.remove(fragment)
        if (currentShowFragment == fragment) {
            currentShowFragment = null
        }
        fragmentManager.beginTransaction().apply {
            remove(fragment)
        }.commitAllowingStateLoss()
    }
}
