/*
 * Empty class with no fields; only its type carries information.
 */
package com.zenvora.qzx.model

class ClickSbsWebBottomEvent {
}
