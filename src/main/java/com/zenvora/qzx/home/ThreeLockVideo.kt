/*
 * Immutable holder for a video's description text and image string, both nullable.
 */
package com.zenvora.qzx.home

data class ThreeLockVideo(

	val decription: String?,

	val img: String?
)
