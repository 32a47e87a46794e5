/*
 * Serializable tip holding an enabled flag, a title and an Android URL, all mutable.
 */
package com.zenvora.qzx.model

import java.io.Serializable

class VideoTip(var enabled: Boolean, var title: String?, var androidUrl: String?) : Serializable {

}
