/*
 * Supplies a tab title and selected and unselected icon resources to the tab layout's tab
 * interface; both icons default to the same drawable.
 */
package com.zenvora.qzx.ui.view

import com.flyco.tablayout.listener.CustomTabEntity
import com.zenvora.qzx.R

class TabEntity(val text: String, private val selectedIcon: Int = R.drawable.ic_head_logout, private val unSelectedIcon: Int = R.drawable.ic_head_logout) : CustomTabEntity {
    override fun getTabTitle(): String = text

    override fun getTabSelectedIcon(): Int  = selectedIcon

    override fun getTabUnselectedIcon(): Int  = unSelectedIcon
}
