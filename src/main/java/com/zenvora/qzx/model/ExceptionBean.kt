/*
 * Serializable snapshot of an account's exception state, carrying the exception list, the handling
 * steps and the handling status. Every constructor field may be null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

/**
 * isAccountNormal matches only the exact string "0", so a null or any other accountStatus reads as
 * abnormal.
 */
data class ExceptionBean(
    val account: String?,                   //交易编号
    val accountStatus: String?,             //交易状态
    val exceptions: ArrayList<Exceptions?>?, //异常信息列表
    val solutionSteps: List<SolutionStep>?, //异常处置步骤表
    val solutionId: String?,                //异常处置编号
    val solutionStatus: String?,            //异常处置状态
    val tradingAccount: String?,             //交易户状态
    val resultStatus: String?
) : Serializable {

    /**
     * 账户状态，0表示正常
     */
    val isAccountNormal: Boolean
        get() = "0" == accountStatus
}
