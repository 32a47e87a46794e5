/*
 * Data holder pairing an optional name with an optional URL.
 */
package com.zenvora.qzx.home

data class Link(val name: String?, val url: String?)
