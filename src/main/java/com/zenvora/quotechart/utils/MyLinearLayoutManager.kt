/*
 * A linear layout manager whose canScrollVertically always returns false; all other behaviour
 * comes from the base class.
 */
package com.zenvora.quotechart.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

class MyLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    //禁止RecyclerView 滑动.

    override fun canScrollVertically(): Boolean = false

}
