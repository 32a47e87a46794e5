/*
 * Non-serializable holder of a user's nullable id, nickname and avatar.
 */
package com.zenvora.qzx.model

class MasterUserInfo(
    var id: String?,
    var nickname: String?,
    var avatar: String?
)
