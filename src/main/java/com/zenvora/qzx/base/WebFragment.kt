package com.zenvora.qzx.base

/**
 * File-level constant, usable without a WebFragment instance.
 */
const val OAUTH = "oauth"
