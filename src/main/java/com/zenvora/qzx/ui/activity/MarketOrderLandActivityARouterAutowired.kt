/*
 * Copies the "category" intent extra into MarketOrderLandActivity.category whenever
 * ARouter.getInstance().inject is called on that activity.
 */
package com.zenvora.qzx.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.bean.Category

class `MarketOrderLandActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast assumes the object is that activity. A missing or null extra leaves the field
        // at its default Category(null).
        val substitute = `object` as MarketOrderLandActivity
        (substitute.getIntent().getSerializableExtra("category") as Category?)?.let { substitute.category = it }
    }
}
