/*
 * Sets SettlementOrderActivity.id from the launching intent's "id" int extra when ARouter's inject
 * runs, and keeps the field's current value, -1 by default, if the extra is absent.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SettlementOrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as SettlementOrderActivity?
        substitute!!.id = substitute.intent.getIntExtra("id", substitute.id)
    }
}
