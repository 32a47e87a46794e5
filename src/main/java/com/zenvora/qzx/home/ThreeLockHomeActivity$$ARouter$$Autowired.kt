package com.zenvora.qzx.home

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ThreeLockHomeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ThreeLockHomeActivity
        // Replaces the default type with the "type" extra from the launching intent, when present.
        substitute.type = substitute.intent.getStringExtra("type") ?: substitute.type
    }
}
