/*
 * Empty class holding no data, so code can tell it apart only by its type.
 */
package com.zenvora.qzx.model

class AddWechatEvent {
}
