/*
 * Mutable holder of a nullable String field i and an Int field idx.
 */
package com.zenvora.qzx.model

class StrategyDetailTab (var i: String?, var idx: Int)
