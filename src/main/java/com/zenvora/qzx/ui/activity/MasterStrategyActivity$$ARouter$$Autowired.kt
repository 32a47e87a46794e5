/*
 * Copies the strategyId and infoId Intent extras into a MasterStrategyActivity when ARouter
 * injects it.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MasterStrategyActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MasterStrategyActivity
        // Each field's current value is the getIntExtra default, so a missing extra keeps the
        // activity's initial -1.
        substitute.strategyId = substitute.intent.getIntExtra("strategyId", substitute.strategyId)

        substitute.infoId = substitute.intent.getIntExtra("infoId", substitute.infoId)
    }
}
