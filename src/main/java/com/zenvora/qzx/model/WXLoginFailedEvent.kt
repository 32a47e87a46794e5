/*
 * Empty class with no fields; only its type tells listeners what happened.
 */
package com.zenvora.qzx.model

class WXLoginFailedEvent
