/*
 * Status and creation time, both nullable and null until assigned.
 */
package com.zenvora.qzx.model

class UserAgreementStatus {
    var createTime: String? = null
    /**
     * 状态
     */
    var status: String? = null

}
