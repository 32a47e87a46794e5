package com.zenvora.qzx.index

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Its name pattern lets ARouter.inject find it for LandProfitActivity.
 */
class `LandProfitActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LandProfitActivity
        // A missing "id" extra keeps the field's current value.
        substitute.id = substitute.intent.getStringExtra("id") ?: substitute.id
    }
}
