/*
 * Carries no fields, so its instances differ only by identity.
 */
package com.zenvora.qzx.model

class LogoutEvent
