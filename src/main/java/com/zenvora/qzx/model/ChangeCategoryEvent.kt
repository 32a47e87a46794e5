/*
 * Carries one non-null Category value and holds no other state.
 */
package com.zenvora.qzx.model

import com.garviria.qxtquote.bean.Category

class ChangeCategoryEvent(val category: Category) {
}
