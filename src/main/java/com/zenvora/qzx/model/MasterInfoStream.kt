/*
 * Serializing an instance with a non-null body requires MasterInfoStreamBody to be Serializable as
 * well.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class MasterInfoStream(
    var body: MasterInfoStreamBody?,
    var type: String,
    var timestamp: Long,
    var data: String?,
    var priority: Long,
    var firstInDay: Boolean,
    var lastInDay: Boolean
) : Serializable {

}
