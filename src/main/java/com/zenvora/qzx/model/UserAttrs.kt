/*
 * Holds a user's profile attributes as one serializable object. The fields fall into advisor,
 * sales and investor groups. Most fields are mutable and nullable, so a partly filled object stays
 * valid. A companion function turns a risk-grade code into its display label.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Every constructor parameter has a default, so the class can be built with no arguments; in that
 * case enableTrading is false.
 */
class UserAttrs constructor(val enableTrading: Boolean = false) : Serializable {

    /**
     * These four vals start at null and have no setter, so ordinary Kotlin code can never change
     * them; only a reflective writer could.
     */
    val imSdkAppId: String? = null
    val userImSig: String? = null//腾讯im的usersig
    val salesImIdentifier: String? = null
    val userImIdentifier: String? = null
    //投顾
    var organization: String? = null            //机构名称
    var intro: String? = null                   //简介
    var introduction: String? = null            //个人简介
    var height: String? = null
    var rate: Int = 0                           //擅长频率
    var phone: String? = null                   //电话密文
    var vedioURL: String? = null                //视频介绍
    var servicePhone: String? = null            //客服电话
    var wxOpenIds: String? = null               //微信公众号微信openid
    var wxUnionIds: String? = null              //微信unionId
    var hasInvestTheme: Boolean? = null         //是否有投资风格
    var hasFanGroup: Boolean? = null            //是否有粉丝群；设置期货置顶字段时 前端要使用用
    var memberCount: Int = 0                    //理财师管理专属会员数量
    var fanGroupId: String? = null              //理财师所在的粉丝群
    //服务销售
    var realName: String? = null
    var registrationNumber: String? = null
    var industryNumber: String? = null
    //投资者
    var hasAccountUnit: Boolean = false          //风险测评：是否已经测评；false-未测评；true-已测评
    var hasStrategyAbility: Boolean = false      //风险测评：策略测评；false-没有；true-有
    var riskStatus: String? = null               //风险测评：已测评的过期状态未过期过期  1：未过期  2：已过期  3：未测评
    var riskGrade: String? = null                //风险测评: 风险等级，  1：保守型  2：谨慎型  3：稳健型  4：积极型  5：激进型


    var courseCount: Int = 0                      //订阅的课程数
    var addSalesWechatFlag: Boolean = false      //是否添加过销售微信
    var phoneSecret: String? = null              //手机号明文
    /**
     * Unlike the other counters, newsNum is nullable, so callers must handle null even though it
     * starts at 0.
     */
    var newsNum:Int?=0

    companion object {
        /**
         * Looks up the code with an exact string match. For example, "3" returns its label, while
         * null, "6" or "03" all fall through.
         */
        fun getRiskTypeDesc(riskType: String?): String {
            if (riskType != null) {
                when (riskType) {
                    "1" -> return "保守型"
                    "2" -> return "谨慎型"
                    "3" -> return "稳健型"
                    "4" -> return "积极型"
                    "5" -> return "激进型"
                }
            }
            // Reached for null and for any unmatched code, so callers always get a non-null
            // string.
            return ""
        }
    }
}
