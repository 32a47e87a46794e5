/*
 * Inflates the VIP layout into this ConstraintLayout and attaches a click listener to its btn_open
 * SuperButton.
 */
package com.zenvora.qzx.news

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.allen.library.SuperButton
import com.zenvora.qzx.R

class VipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    init {
        inflate(context, R.layout.view_vip, this)
        findViewById<SuperButton>(R.id.btn_open).setOnClickListener {
        }
    }
}
