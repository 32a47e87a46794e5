package com.zenvora.qzx.model

/**
 * Not Serializable, unlike MasterInfoStream; both fields may be null.
 */
class MasterInfoStreamAuthor(var nickname: String?, var avatar: String?)
