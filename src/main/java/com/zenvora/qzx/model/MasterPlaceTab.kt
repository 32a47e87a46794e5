/*
 * Holds a single mutable tab index as an Int, without serialization.
 */
package com.zenvora.qzx.model

class MasterPlaceTab(
    var idx: Int
)
