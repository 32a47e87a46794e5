/*
 * Immutable holder for a module's name, title, description, extra and link, all nullable.
 */
package com.zenvora.qzx.home

data class ThreeLockModule(

	val description: String?,

	val extra: Extra?,

	val link: Link?,

	val name: String?,

	val title: String?
)
