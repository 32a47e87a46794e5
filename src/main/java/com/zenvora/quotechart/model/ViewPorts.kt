package com.zenvora.quotechart.model

import java.io.Serializable

/**
 * One viewport of an indicator from the index server: its name and where it is drawn ("main" or
 * a sub chart).
 */
class ViewPorts : Serializable {
    var name: String = ""
    var location: String = ""
}
