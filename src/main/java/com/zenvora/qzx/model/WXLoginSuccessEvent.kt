/*
 * Carries one non-null code string and nothing else.
 */
package com.zenvora.qzx.model

class WXLoginSuccessEvent(val code: String)
