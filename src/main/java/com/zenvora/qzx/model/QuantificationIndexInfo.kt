/*
 * Mutable, serializable record of a name, key, permission strings and flags, trial days and
 * status, an expiry time and several string lists.
 */
package com.zenvora.qzx.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property except trialDays may be null.
 */
class QuantificationIndexInfo(
    var name: String?,
    var key: String?,
    var type: String?,
    var hasPermission: Boolean?,
    var url: String?,
    var types: ArrayList<String>?,
    var locations: ArrayList<String>?,
    var periods: ArrayList<String>?,
    var apps: ArrayList<String>?,
    var products: ArrayList<String>?,
    var masks: MasksBean?,
    var code: String?,
    var listPermission: String?,
    var viewPermission: String?,
    var trialDays: Int,
    var trialStatus: String?,
    var expireTime: Long?,
    var firstMain: Boolean?,
    var firstSub: Boolean?,
) : Serializable
