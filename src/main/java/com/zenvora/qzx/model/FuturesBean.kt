/*
 * Serializable futures record whose five string fields all default to null, so it can be built
 * with no arguments.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class FuturesBean(
        var id: String? = null,
        var type: String? = null,
        var market: String? = null,
        var code: String? = null,
        var name: String? = null
) : Serializable
