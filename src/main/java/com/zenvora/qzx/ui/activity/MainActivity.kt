package com.zenvora.qzx.ui.activity

/**
 * Intent extra key under which MainActivity receives an action.
 */
const val EXTRA_ACTION = "action"
