/*
 * Serializable column and product string lists, carried as NewsBean.extra.
 */
package com.zenvora.qzx.model

import java.io.Serializable

data class NewsExtra(val columns: List<String>?,val products: List<String>?) : Serializable
