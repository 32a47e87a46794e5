/*
 * Holds no state; instances differ only by identity and type.
 */
package com.zenvora.qzx.model

class OrderChangedEvent {
}
