/*
 * An empty class holding no state, so only its type carries meaning.
 */
package com.zenvora.qzx.model

class BindPhoneToWxEvent
