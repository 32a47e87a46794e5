/*
 * Serializable service entry with four optional text fields, all defaulting to null.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class ServiceBean(
        var title: String? = null,
        var summary: String? = null,
        var ico: String? = null,
        var triggerUrl: String? = null
): Serializable
