/*
 * Copies IndexStrategyActivity's route extras from its launching intent when ARouter.inject is
 * called on it. Strategy and position come from serializable extras, and hasRun from a boolean
 * extra that falls back to the field's current value.
 */
package com.zenvora.qzx.aiconnect

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.model.Strategy
import com.zenvora.qzx.model.StrategyPositions

// ARouter finds this class by name: "<target class>$$ARouter$$Autowired"
class `IndexStrategyActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be an IndexStrategyActivity, or the cast throws.
        val substitute = target as IndexStrategyActivity

        // A missing extra leaves the field null.
        substitute.strategy = substitute.intent.getSerializableExtra("strategy") as Strategy?

        substitute.position = substitute.intent.getSerializableExtra("position") as ArrayList<StrategyPositions>?

        substitute.hasRun = substitute.intent.getBooleanExtra("hasRun", substitute.hasRun)
    }
}
