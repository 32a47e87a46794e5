package com.zenvora.qzx.model

import java.io.Serializable

/**
 * Serializable like the stream body that holds it; both fields may be null.
 */
class MasterInfoStreamAuthor(var nickname: String?, var avatar: String?) : Serializable
