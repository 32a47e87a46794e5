/*
 * Holds one nullable tag string and has no behaviour beyond carrying it.
 */
package com.zenvora.qzx.model

class SwitchTagEvent(val tag: String?)
