package com.zenvora.qzx.model

/**
 * 已经申请开户权限
 */
class ApplyOpenAuthorityEvent {
}
