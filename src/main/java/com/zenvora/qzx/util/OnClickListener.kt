/*
 * Generic click callback carrying an integer selector and an optional payload.
 */
package com.zenvora.qzx.util

interface OnClickListener {

    fun click(which: Int, obj: Any?)
}
