/*
 * Serializable, mutable holder for one item's id, title, content, brief, URL and numeric publish
 * time.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class NTSBean(
        var id: String?,
        var title: String?,
        var content: String?,
        var brief: String?,
        var url: String?,
        var publishTime: Long): Serializable
