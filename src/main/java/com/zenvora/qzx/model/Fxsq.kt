/*
 * Wraps an optional product list and derives categories and per-instrument periods from it,
 * returning an empty list when products is null.
 */
package com.zenvora.qzx.model

import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.commen.CategorySQLiteHelper
import java.io.Serializable
import java.util.ArrayList

data class Fxsq(val products: List<Product>?) : Serializable {

    /**
     * Yields one category per product, in list order, each looked up by that product's instrument.
     */
    fun getCategories(): ArrayList<Category> {
        val categories: ArrayList<Category> = ArrayList()
        products?.forEach {
            categories.add(CategorySQLiteHelper.getCategoryWithInst(it.instrument))
        }
        return categories
    }

    fun getPeroids(instId: String):ArrayList<String>? {
        val periods: ArrayList<String> = ArrayList()
        // Appends the periods of every product whose instrument equals instId, keeping duplicates
        // and skipping null period lists.
        products?.forEach {
            if (instId == it.instrument) {
                it.period?.let {
                    periods.addAll(it)
                }
            }
        }
        return periods
    }
}
