/*
 * Serializable holder of three nullable strings; only bgImg is read-only.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasksBean (var icon: String?, var bg: String?, val bgImg: String?):
    Serializable
