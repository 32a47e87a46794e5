/*
 * Copies the "operation" extra of the activity's intent into its operation field; the target must
 * be a ModifyStopOrderActivity or the cast throws.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills operation from the route's path, /modify/{operation}/order.
 */
class `ModifyStopOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ModifyStopOrderActivity
        // A missing extra sets the field to null.
        substitute.operation = substitute.intent.getStringExtra("operation")
    }
}
