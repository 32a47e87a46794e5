/*
 * A page of strategy comments: a total count, an optional list and optional attached references.
 */
package com.zenvora.qzx.model

import java.util.ArrayList

class StrategyCommentData(
    var total: Int,//总数
    var list: ArrayList<StrategyCommentInfo>?,//列表
    var _refs: StrategyAttrs?//附属列表
)
