/*
 * Data holder for an optional list of image strings.
 */
package com.zenvora.qzx.home

data class ExtraData(val images: List<String>?)
