/*
 * Bundles a category, a strategy id and a skipToIndex flag; Java serialization also needs Category
 * to be Serializable when it is non-null.
 */
package com.zenvora.qzx.model

import com.garviria.qxtquote.bean.Category
import java.io.Serializable

data class TradeIntent(val category: Category?, val strategyId:String?,val skipToIndex:Boolean?):
    Serializable
