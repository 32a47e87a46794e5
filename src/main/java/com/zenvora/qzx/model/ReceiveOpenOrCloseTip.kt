/*
 * Declares an empty class whose instances carry no data or behavior.
 */
package com.zenvora.qzx.model

class ReceiveOpenOrCloseTip
