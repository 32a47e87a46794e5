/*
 * Declares a push service that inherits all PushService behaviour unchanged.
 */
package com.zenvora.qzx.ui.service

import com.igexin.sdk.PushService

class QSBPushService : PushService()
