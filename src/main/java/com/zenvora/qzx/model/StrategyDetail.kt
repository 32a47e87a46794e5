/*
 * Holds one strategy's detail as a serializable data class with all-nullable constructor fields, a
 * mutable profit history and two flags derived from the status and type strings.
 */
package com.zenvora.qzx.model

import com.zenvora.quotechart.model.ProfitBean
import java.io.Serializable

/**
 * The generated equals, hashCode, toString and copy use only these constructor fields. Both flags
 * below call the Kotlin String?.equals extension, which yields false rather than throwing when the
 * field is null. The match is case-sensitive, so "approved" makes isBookSuccess false.
 */
data class StrategyDetail(
    val _refs: Refs?,
    val attachments: String?,
    val authorId: String?,
    val bestFunds: String?,
    val bookingEndTime: Long?,
    val bookingStartTime: Long?,
    val bookingStatus: String?,
    val createTime: Long?,
    val description: String?,
    val discountPrice: String?,
    val duration: String?,
    val endTime: Long?,
    val exemption: String?,
    val funds: String?,
    val id: String?,
    val introduce: String?,
    val name: String?,
    val originalPrice: String?,
    val period: String?,
    val pl: String?,
    val pl1M: String?,
    val pl1Y: String?,
    val pl1d: String?,
    val pl2Y: String?,
    val pl3M: String?,
    val pl3Y: String?,
    val pl6M: String?,
    val plExpected1Y: String?,
    val plLastPeriod: Any?,
    val plRatio: String?,
    val priority: Any?,
    val productIds: List<String>?,
    val products: String?,
    val protocol: String?,
    val qa: String?,
    val qm: String?,
    val retracement: String?,
    val reviewStatus: String?,
    val risk: String?,
    val runningStatus: String?,
    val sdc: String?,
    val seriesId: Int?,
    val sharpRatio: String?,
    val source: Any?,
    val sourceUrl: Any?,
    val startTime: Long?,
    val summary: String?,
    val systems: String?,
    val tags: List<String>?,
    val type: String?,
    val types: String?,
    val updateTime: Long?,
    val user: Any?,
    val userReviewStatus: String?,
    val variables: Any?,
    val winRatio: String?
) :Serializable{
    // Starts null and is filled in after construction. Because it is declared in the body, copy()
    // does not carry it over and equals ignores it.
    var profitHistory:ArrayList<ProfitBean>?=null
    /**
     * 用户审核状态是否为已通过
     */
    val isBookSuccess:Boolean
     get() = userReviewStatus.equals("APPROVED")

    /**
     * 是否是量化
     */
    val isQuant:Boolean
    get() = type.equals("MANUAL_QUANT")
}
