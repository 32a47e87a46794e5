/*
 * Has no fields, so an instance conveys nothing beyond its type.
 */
package com.zenvora.qzx.model

class DataHasCompletedEvent {
}
