/*
 * Fills MasterPlaceActivity.pos from the "pos" int extra whenever ARouter.getInstance().inject is
 * called on that activity.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MasterPlaceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as MasterPlaceActivity
        // The field's current value is the fallback, so a missing extra keeps pos at 0.
        substitute.pos = substitute.intent.getIntExtra("pos", substitute.pos)
    }
}
