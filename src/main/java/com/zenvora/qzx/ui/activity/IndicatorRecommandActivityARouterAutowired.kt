/*
 * Fills IndicatorRecommandActivity's data field from the "data" serializable extra of its intent
 * when inject is called, as onCreate does through ARouter. The cast requires the target to be that
 * activity.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qzx.model.QuantificationIndexInfo

open class `IndicatorRecommandActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null
	override fun inject(target: Any?) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as IndicatorRecommandActivity
		substitute.data = substitute.intent.getSerializableExtra("data") as QuantificationIndexInfo?
	}
}
