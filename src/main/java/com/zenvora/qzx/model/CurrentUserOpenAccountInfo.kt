/*
 * Holds one user's account-opening record: ids, a name, string timestamps, links to unsigned and
 * signed report cards and application forms, both ID card sides, a status, and flags for each
 * submit and sign step.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * All properties are nullable, including the Boolean flags, so null can mark a missing value apart
 * from false.
 */
class CurrentUserOpenAccountInfo (var createTime:String?,//时间
                                  var updateTime:String?,//时间
                                  var id:String?,//id
                                  var accountName:String?,//用户名
                                  var idNo:String?,
                                  var customerId:String?,//客户id
                                  var reportCardNoSignUrl:String?,//报告卡（未签名）URL
                                  var reportCardSignUrl:String?,//报告卡（签名）URL
                                  var applyTableNoSignUrl:String?,//申请表（未签名）URL
                                  var applyTableSignUrl:String?,//申请表（签名）URL
                                  var idCardFrontUrl:String?,//身份证正面URL
                                  var idCardBackUrl:String?,//身份证反面URL
                                  var status:String?,//状态
                                  var submitReportCardFlag:Boolean?,
                                  var signReportCardFlag:Boolean?,
                                  var submitApplyFlag:Boolean?,
                                  var signApplyFlag:Boolean?,
                                  var submitIdCardFlag:Boolean?):Serializable
