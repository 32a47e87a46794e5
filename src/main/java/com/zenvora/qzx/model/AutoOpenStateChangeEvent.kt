/*
 * A class with no fields or body, so only its type carries meaning.
 */
package com.zenvora.qzx.model

class AutoOpenStateChangeEvent
