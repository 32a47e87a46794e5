/*
 * Generic payload keyed by module and key names; all fields mutable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class ConfigsData<T>(var module: String, var key: String, var data: T) : Serializable {

}
