package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills position from the route's path, /stop/order/{position}; the field's current value stays
 * when it is missing.
 */
class `StopOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as StopOrderActivity
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
