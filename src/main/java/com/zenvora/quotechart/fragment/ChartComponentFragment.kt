/*
 * Base for chart fragments that holds the category, server base URL and token, which setCategory
 * fills together, and reads orientation from the "landscape" argument.
 */
package com.zenvora.quotechart.fragment

import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.quotechart.base.BaseFragment
import com.zenvora.quotechart.listener.OnChartValueSelectedListenerWithType

abstract class ChartComponentFragment : BaseFragment() {

  protected var category: Category? = null
  protected var token: String? = null
  protected var baseUrl: String = ""

  /**
   * False when no arguments bundle is set or the key is absent.
   */
  fun isLandscape() = arguments?.getBoolean("landscape", false) ?: false

  open fun onSelected() {

  }

  open fun onUnselected() {}

  /**
   * Replaces only the category; baseUrl and token keep their earlier values.
   */
  open fun switchCategory(category: Category) {
    this.category = category
  }

  fun setCategory(category: Category, baseUrl: String, token: String?) {
    this.baseUrl = baseUrl
    this.category = category
    this.token = token
  }

  abstract fun onNewQuote(quote: Quote)

  abstract fun setOnChartValueSelectedListener(l: OnChartValueSelectedListenerWithType?)

}
