/*
 * Serializable list entry with title, summary, icon and trigger URL strings.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class InfoList(
    var title: String,
    var summary: String,
    var ico: String,
    var triggerUrl: String
) : Serializable
