/*
 * Serializable holder for a nullable list of Long explainTimes values.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class StrategyBody(
        var explainTimes: ArrayList<Long>?
) : Serializable
