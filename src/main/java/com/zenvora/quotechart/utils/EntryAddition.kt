/*
 * A data class that wraps a single KlineQuote, with equality and copy generated from that one
 * property.
 */
package com.zenvora.quotechart.utils

import com.zenvora.quotechart.model.KlineQuote

data class EntryAddition(val KlineQuote: KlineQuote)
