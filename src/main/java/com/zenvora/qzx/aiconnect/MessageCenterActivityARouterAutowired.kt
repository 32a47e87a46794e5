/*
 * Copies the "type" string extra from MessageCenterActivity's intent into its type field, and
 * keeps the current value when the extra is missing.
 */
package com.zenvora.qzx.aiconnect

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageCenterActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val t = target as MessageCenterActivity
        t.type = t.intent.getStringExtra("type") ?: t.type
    }
}
