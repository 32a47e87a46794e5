/*
 * Empty class with no state, so only its type carries meaning.
 */
package com.zenvora.qzx.model

class CancelOrderEvent {
}
