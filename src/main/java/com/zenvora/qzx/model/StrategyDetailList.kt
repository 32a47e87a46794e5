/*
 * Serializable strategy detail whose text fields default to empty strings, with booking approval
 * derived from userReviewStatus.
 */
package com.zenvora.qzx.model

import com.zenvora.quotechart.model.ProfitBean

import java.io.Serializable
import java.util.ArrayList

class StrategyDetailList : Serializable {
    var profitHistory: ArrayList<ProfitBean>? = null

    var id: String? = ""
    var name: String? = ""
    var types: String? = ""//标签
    var plExpected1Y: String? = ""
    var products: String? = ""
    var funds: String? = ""//起投金额
    var period: String? = ""//建议投资期限
    var discountPrice: String? = ""//优惠价
    var originalPrice: String? = ""//原价
    var userReviewStatus: String? = ""//用户预定审核状态，APPROVED 审核通过

    /**
     * True only for the exact, case-sensitive string APPROVED, so null, empty or any other status
     * gives false.
     */
    fun isBookSuccess(): Boolean {
        return userReviewStatus == "APPROVED"
    }

}
