package com.zenvora.quotechart.model

import java.io.Serializable

/**
 * An indicator of the user's list and the user's access to it.
 */
class IndexPermissionData(
    var key: String?,
    var name: String?,
    var hasPermission: Boolean?,
    var trialDays: Int,
    var trialStatus: String?,
    var expireTime: Long?,
    var periods: ArrayList<String>?
) : Serializable
