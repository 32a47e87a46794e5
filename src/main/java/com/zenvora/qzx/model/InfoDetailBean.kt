package com.zenvora.qzx.model

/**
 * 咨讯详情
 */

class InfoDetailBean(
    var id: String?,
    var content: String?,
    var contentType: String?,
    var createTime: Long?,
    var author: OwnerBean?,
    var publishTime: Long?
)
